/*
 * Inflates a fixed row layout into this LinearLayout and fills its title text and icon from XML
 * attributes read through the settingsitemview styleable. All the work happens once, in the
 * constructor, and the two view fields are set there.
 */
package com.galsano.letchat.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;

public class ChatSliderItemLayout extends LinearLayout {
	private TextView tvTitle;
	private ImageView ivIcon;
	
	public ChatSliderItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the inflated views children of this layout, so
        // the findViewById calls below can find them.
        inflator.inflate(R.layout.view_chat_slider_item, this, true);
        
        // Index 0 is read as the title string and index 1 as the icon, following the order of
        // attributes in the styleable.
        TypedArray taResource = context.getTheme().obtainStyledAttributes(attrs, R.styleable.settingsitemview, 0, 0);
        try{
            String titleStr = taResource.getString(0);
            tvTitle = (TextView) findViewById(R.id.item_name);
            tvTitle.setText(titleStr);
            Drawable icon = taResource.getDrawable(1);
            ivIcon = (ImageView) findViewById(R.id.item_img);
            // When no icon attribute is given, the image view keeps whatever the inflated layout
            // set.
            if(icon != null)
            	ivIcon.setImageDrawable(icon);
        
	    } finally {
	    		// Recycling in finally returns the TypedArray even if a lookup above throws.
	    		taResource.recycle();
	        }
	
	}

}
