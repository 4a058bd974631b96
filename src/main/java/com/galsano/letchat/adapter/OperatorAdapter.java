/*
 * Shows a list of telecom operators, each as a name in a bold typeface next to an image that Glide
 * loads from the operator's image path. A null operator list is replaced by an empty one, and
 * getCount and getItem read that field rather than the superclass.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.model.TeleOperators;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class OperatorAdapter extends ArrayAdapter<TeleOperators> {
    private Context mContext;
    private Typeface mRegular;
    private List<TeleOperators> operators;

    public OperatorAdapter(Context context, int resource, List<TeleOperators> objects) {
        super(context, resource, objects);
        // Count and item lookups use this field, so a null list gives a count of 0.
        operators = objects == null ? new ArrayList<TeleOperators>() : objects;
        mContext = context;
        mRegular = Util.getBold(mContext);
    }

    @Override
    public int getCount() {
        return operators.size();
    }

    @Override
    public TeleOperators getItem(int position) {
        return operators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reused rows keep their ViewHolder1 in the tag, so findViewById and setTypeface run only
        // when a row is first inflated.
        ViewHolder1 holder;

        if (view == null) {
            holder = new ViewHolder1();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_buyproduct_countries, null);
            holder.iv_imagepath = (ImageView) view.findViewById(R.id.iv_country);
            holder.tv_operator = (TextView) view.findViewById(R.id.tv_countryname);
            holder.tv_operator.setTypeface(mRegular);
            view.setTag(holder);
        } else {
            holder = (ViewHolder1) view.getTag();
        }

        TeleOperators operator = operators.get(position);
        holder.tv_operator.setText(operator.getText());
        String pic = operator.getImage_path();
        // Loading into a reused ImageView starts a new Glide request for this position's path,
        // which replaces the earlier request on that view.
        Glide.with(mContext).load(pic).into(holder.iv_imagepath);

        return view;
    }

    private static class ViewHolder1 {
 private TextView tv_operator;
  private ImageView iv_imagepath;
    }

}
