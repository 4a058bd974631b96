package com.galsano.letchat.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button; inside a FloatingActionMenu it is one of the menu's items, named by its
 * label.
 */
public class FloatingActionButton extends ImageButton {

    private String labelText;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            labelText = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fab_label");
            if (labelText != null) {
                setContentDescription(labelText);
            }
        }
    }

    public void setLabelText(String text) {
        labelText = text;
        setContentDescription(text);
    }

    public String getLabelText() {
        return labelText;
    }
}
