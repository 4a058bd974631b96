/*
 * Draws a divider `size` pixels thick along the bottom edge and the right edge of every
 * RecyclerView child. getItemOffsets reserves that space around each item. onDraw then fills the
 * reserved space with light grey rectangles beneath the children.
 */
package com.galsano.letchat.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin grey line below and right of each item of a list or grid.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * The divider thickness in pixels: one density unit, rounded, and never less than 1.
     */
    private final int size;

    public RecyclerViewDivider(Context context) {
        // A density of 2.0 gives 2 px, 2.625 gives 3 and 0.75 rounds to 1; Math.max keeps a 1 px
        // line if rounding ever gives 0.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom sides are reserved, which leaves room for the two strips drawn
        // in onDraw.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs size pixels past the child's right edge, so it also covers the
            // corner square where the two strips meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
