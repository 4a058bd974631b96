/*
 * Shows one category's stickers as fixed-size image cells, each loaded from the server with a
 * placeholder. A tapped sticker's index goes out through the CustomModelGetStickerPosition
 * singleton rather than through a callback held by the adapter. The index is the position in this
 * adapter's list, so the listener must look it up in the same category's list.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.StickerData;

import java.util.List;

/**
 * The stickers of one category in the sticker pager's grid; a tap hands the sticker's position to
 * CustomModelGetStickerPosition, whose listener (the screen) attaches that sticker.
 */
public class StickersGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<StickerData> stickers;

    public StickersGridViewAdapter(Context context, List<StickerData> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid; with a count of 0 the grid requests no items, so
        // getItem is never reached.
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public StickerData getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Converts 72 dp to pixels: at a density of 2.0 the cell is 144 px square.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        StickerData sticker = getItem(position);
        imageView.setContentDescription(sticker.getName());
        Glide.with(context).load(UandMeApplication.server + sticker.getImagePath())
                .placeholder(R.drawable.sticker_loading).into(imageView);
        // Set on every bind, so a recycled view reports its current position and not the one it
        // was created for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomModelGetStickerPosition.getInstance().changeState(position);
            }
        });
        return imageView;
    }
}
