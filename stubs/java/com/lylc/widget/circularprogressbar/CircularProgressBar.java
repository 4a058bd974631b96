// Stand-in for the circular progress bar widget (com.lylc.widget.circularprogressbar), which no
// registry serves: a plain horizontal ProgressBar with the API the chat rows call (a view that is
// shown, hidden and given a progress from 0 to 100).
package com.lylc.widget.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
