/*
 * Shows the FAQ text in bold under the FAQ title, using the layout getLayoutResource names and its
 * single text view faq_text.
 */
package com.galsano.letchat;

import android.os.Bundle;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

/**
 * Help: the frequently asked questions and their answers.
 */
public class FaqHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.faq_title);
        TextView text = (TextView) findViewById(R.id.faq_text);
        text.setTypeface(Util.getBold(this));
        text.setText(R.string.faq_text);
    }

    @Override
    protected int getLayoutResource() {
        // FollowersHelp returns this same layout, so changing it changes both help screens.
        return R.layout.activity_faq_help;
    }
}
