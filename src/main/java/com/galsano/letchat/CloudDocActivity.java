/*
 * Shows the cloud services screen from activity_cloud_doc, with a custom action bar whose home
 * view and arrow icon both close the activity.
 */
package com.galsano.letchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

public class CloudDocActivity extends  BaseActivity implements View.OnClickListener{

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Must be set before the action bar is built, since the title typeface is loaded from this
        // context.
        context = this;
        setCustomActionBar();
        // The default up arrow is turned off because the custom bar supplies its own arrow icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setActionBarTitleHide(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cloud_doc;
    }
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);

        view.findViewById(R.id.home).setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        Typeface mRegular = Util.getBold(context);
        titleTv.setTypeface(mRegular);
        titleTv.setText("Cloud Services");

        ImageView imageView =(ImageView) view.findViewById(R.id.iv_home_menu);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.newactionbar_arrow);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the home view and the arrow icon end the activity; clicks from any other view are
        // ignored.
        switch (v.getId()){
            case R.id.home:
            case R.id.iv_home_menu:
                finish();
                break;
        }
    }
}
