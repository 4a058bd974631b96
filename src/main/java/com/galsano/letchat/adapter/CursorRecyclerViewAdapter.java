/*
 * Wraps a Cursor for a RecyclerView. A DataSetObserver tracks whether the cursor's data is valid,
 * count and ids come from the cursor, and each bind moves the cursor to the requested row before
 * handing it to the subclass. changeCursor swaps cursors by moving the observer from the old one
 * to the new one, notifying the list, and only then closing the old cursor.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a database cursor: one item per row, bound by
 * onBindViewHolder(holder, cursor) with the cursor moved to that row; item ids are the rows' _id.
 * (Written for the audio picker, its only user.)
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;
    private boolean mDataValid;
    private int mRowIdColumn;
    /**
     * The cursor calls onChanged after a requery and onInvalidated after deactivation; each call
     * flips validity and redraws, and an invalid cursor reports zero items.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        mDataValid = cursor != null;
        // The index is -1 when there is no cursor or no _id column, so getItemId returns NO_ID
        // instead of reading a bad column.
        mRowIdColumn = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mRowIdColumn >= 0 && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // mDataValid is only true while a cursor is held, so the short-circuit keeps
        // moveToPosition from being called on a null cursor.
        if (!mDataValid || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("no cursor row at position " + position);
        }
        onBindViewHolder(viewHolder, mCursor);
    }

    /** Shows another cursor; the old one is closed. */
    public void changeCursor(Cursor cursor) {
        // Passing the current cursor again does nothing, which keeps it from being closed while it
        // is still shown.
        if (cursor == mCursor) {
            return;
        }
        Cursor old = mCursor;
        if (old != null) {
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = cursor;
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
            mRowIdColumn = mCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        notifyDataSetChanged();
        // The old cursor is closed only after the observer has moved and the list has been
        // notified, so rows no longer read from it.
        if (old != null) {
            old.close();
        }
    }
}
