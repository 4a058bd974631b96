/*
 * Builds a small popup of tappable text rows on top of a PopupWindow. The constructor chooses a
 * vertical or a horizontal LinearLayout track and wraps it in the matching scroll view.
 * addActionItem appends one TextView per ActionItem, and show anchors the window below a view. A
 * tap reports the item's insertion index and action id to the item listener and then dismisses the
 * window. Each dismissal, whatever its cause, reaches the optional dismiss listener through
 * onDismiss.
 */
package com.galsano.letchat.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.galsano.letchat.dialog.ActionItem;
import java.util.ArrayList;
import java.util.List;

/**
 * A small popup of action items shown beside the view that opened it (a row's overflow or share
 * button). A tap on an item tells the listener its position and action id, then closes the popup.
 * The items scroll when they do not fit on the screen.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    /**
     * Orientation codes for the constructor: VERTICAL gives a vertical scrolling list, and any
     * other value, not only HORIZONTAL, gives a horizontal scrolling row.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * pos is the item's index in the order the items were added (0 for the first addActionItem
     * call); actionId is the id the ActionItem carries, so callers can match on either one.
     */
    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    /**
     * A callback of its own, separate from PopupWindow's; onDismiss below forwards every window
     * dismissal to it, whether the popup closed by an item tap, by dismiss() or by a touch
     * outside.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow window;
    /**
     * The LinearLayout the item views are added to; the scroll view holds it as its only child.
     */
    private final LinearLayout track;
    /**
     * Kept in the same order as the views in track, so index i here is the item reported as pos i
     * in the click callback.
     */
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    /**
     * Read when a tap happens, not captured when an item is added, so a listener set after
     * addActionItem still receives the clicks.
     */
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(Color.WHITE);
        // ScrollView and HorizontalScrollView accept only one direct child, which is why the items
        // go into the track and only the track goes into the scroller.
        FrameLayout scroller = orientation == VERTICAL ? new ScrollView(context) : new HorizontalScrollView(context);
        scroller.addView(track);
        // The content is wrapped in both directions; the final true makes the window focusable, so
        // it takes key events such as back while it is open.
        window = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches and the back key close a PopupWindow reliably only when the window has a
        // background drawable, so the white one is set together with setOutsideTouchable.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);
    }

    public void addActionItem(ActionItem action) {
        // Taken before the add, so it equals the new item's index: the third call sees size 2 and
        // reports pos 2.
        final int pos = actionItems.size();
        // Copied into a final local so the click listener below reports the id this item had when
        // it was added.
        final int actionId = action.getActionId();
        actionItems.add(action);
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setTextColor(Color.BLACK);
        // Padding, icon size and icon gap here are raw pixels, not density units, so they look
        // smaller on denser screens.
        item.setPadding(24, 16, 24, 16);
        item.setGravity(Gravity.CENTER_VERTICAL);
        if (action.getIcon() != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 32
            // by 32 pixel box first; this changes the bounds of the ActionItem's drawable object
            // itself.
            action.getIcon().setBounds(0, 0, 32, 32);
            item.setCompoundDrawables(action.getIcon(), null, null, null);
            item.setCompoundDrawablePadding(12);
        }
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, actionId);
                }
                // Runs after the callback whether or not a listener is set, so every tap closes
                // the popup.
                dismiss();
            }
        });
        track.addView(item);
    }

    public ActionItem getActionItem(int index) {
        // Indexes follow insertion order; an index outside 0 to count-1 throws
        // IndexOutOfBoundsException from the list.
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(View anchor) {
        // Places the window just below the anchor view, aligned with its left edge.
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    @Override
    public void onDismiss() {
        // The dismiss listener is optional; with none set, a dismissal does nothing more.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
