/*
 * Fills a sticker grid with a single message cell that has no backing item.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsano.letchat.model.StickerData;

import java.util.List;

/**
 * The sticker pager's single cell when the chosen tab (the recent stickers) has none yet.
 */
public class NoStickersGridViewAdapter extends BaseAdapter {

    private final Context context;

    public NoStickersGridViewAdapter(Context context, List<StickerData> stickers) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The only cell carries no item, so getItem returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and anything else is replaced; gravity, padding and text
        // are set again each time. setPadding takes pixels, so 16 and 48 are raw pixels, not dp.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(16, 48, 16, 48);
        textView.setText("No stickers sent yet");
        return textView;
    }
}
