/*
 * Splits the spacing around the cells of each row so every column gives up the same width, and
 * puts the spacing above every row except the first.
 */
package com.galsano.letchat.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (in px) between the cells of a grid with the given number of columns.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final int mColumns;

    public ItemDecorationAlbumColumns(int spacing, int columns) {
        mSpacing = spacing;
        mColumns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spacing 12 and 3 columns: column 0 gets left 0, right 8; column 1 gets 4 and 4;
        // column 2 gets 8 and 0, so each cell loses 8 px and every gap is 12.
        int column = position % mColumns;
        outRect.left = column * mSpacing / mColumns;
        outRect.right = mSpacing - (column + 1) * mSpacing / mColumns;
        // Only the first row, positions below the column count, has no top spacing.
        if (position >= mColumns) {
            outRect.top = mSpacing;
        }
    }
}
