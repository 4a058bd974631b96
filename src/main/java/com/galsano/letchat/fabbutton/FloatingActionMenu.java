/*
 * Lays out a bottom-end column in which the layout's child buttons sit above a menu button created
 * here and appended after inflation. The opened flag and the children's visibility change
 * together: open and close show or hide every child but the menu button, and toggle picks one by
 * the flag.
 */
package com.galsano.letchat.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galsano.letchat.R;

/**
 * A menu button that opens a column of FloatingActionButtons (the children given in the layout) above
 * it. Closed, only the menu button shows; hidden, not even that.
 */
public class FloatingActionMenu extends LinearLayout {

    private final ImageButton menuButton;
    private boolean opened;
    private boolean closedOnTouchOutside;
    private OnClickListener menuButtonClickListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new ImageButton(context);
        menuButton.setImageResource(R.drawable.ic_menu);
        menuButton.setBackgroundResource(R.drawable.bg_avatar_circle);
        menuButton.setContentDescription("Menu");
        menuButton.setId(R.id.menu_button);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener from setOnMenuButtonClickListener replaces the built-in toggle, so
                // the menu then opens only when code calls open or toggle.
                if (menuButtonClickListener != null) {
                    menuButtonClickListener.onClick(v);
                } else {
                    toggle(true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so in this vertical layout the menu button comes
        // last, at the bottom under the items.
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showItems(false);
    }

    private void showItems(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                // GONE rather than INVISIBLE, so hidden items take no space and the column shrinks
                // to the menu button.
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        opened = true;
        showItems(true);
    }

    public void close(boolean animate) {
        opened = false;
        showItems(false);
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down touch that reaches the layout itself, with the option on and the menu open,
        // closes it and consumes the gesture.
        if (closedOnTouchOutside && opened && event.getAction() == MotionEvent.ACTION_DOWN) {
            close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void hideMenuButton(boolean animate) {
        // Closing first keeps items from staying visible once the button that opens and closes
        // them is gone.
        close(animate);
        menuButton.setVisibility(GONE);
    }

    public void showMenuButton(boolean animate) {
        menuButton.setVisibility(VISIBLE);
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        menuButtonClickListener = listener;
    }
}
