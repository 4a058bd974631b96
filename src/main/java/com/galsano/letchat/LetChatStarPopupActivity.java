/*
 * Shows a rank popup built from a JSON string in the "stardata" extra. It sets the message text,
 * loads the profile picture with Glide or uses a bundled drawable when the picture string is
 * empty, and lights stars according to the rank text. onCreate sets the layout and initView binds
 * views and typefaces before the JSON is applied, because every view update needs those fields.
 * Tapping the close area finishes the activity.
 */
package com.galsano.letchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LetChatStarPopupActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private Typeface mRegular;
    private TextView tv_close,tv_congratulations,tv_achievedstar,tv_googluck,tv_star;
    private LinearLayout ll_close,ll_stars;
    private ImageView iv_userpic,iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
    /**
     * Defaults to "" so that a missing key still yields a string for the parser.
     */
    String starrating="";

    Bundle extras;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rating);
        mContext=this;
        mRegular=Util.getBold(mContext);
        initView();

        // With no extras, nothing is parsed and every view keeps its layout defaults.
        extras=getIntent().getExtras();
        if(extras!=null)
        {
            starrating=extras.getString("stardata", "");

            try {
                // An empty or malformed string throws JSONException here, and the catch leaves the
                // views untouched.
                JSONObject jobj=new JSONObject(starrating);
                // Required keys; a missing one aborts via JSONException
                jobj.getString("FullName");
                String message=jobj.getString("Message");
                String rank=jobj.getString("Rank");
                jobj.getString("UserName");
                String userprofiel=jobj.getString("UserProfile");
                jobj.getString("Date");
                jobj.getString("MessageId");

                // This is set only after every key above has been read, so a missing key leaves
                // even the message unset.
                tv_achievedstar.setText(message);

                // Only an empty UserProfile string selects the bundled drawable; any other value
                // is handed to Glide.
                if(userprofiel!=null && (userprofiel.isEmpty()))
                {
                    iv_userpic.setImageResource(R.drawable.rank_male);
                }
                else {

                    Glide.with(mContext).load(userprofiel)
                            .into(iv_userpic);
                }
                // Star ranks match exactly and are case-sensitive. Example: "2 Star" lights stars
                // 1 and 2 and leaves 3 to 5 as the layout has them, while "2 star" falls to the
                // final else and all five are set inactive.
                if(rank.equals("Star"))
                {
                    iv_star1.setImageResource(R.drawable.star_active);

                }
                else if(rank.equals("2 Star"))
                {
                    iv_star1.setImageResource(R.drawable.star_active);
                    iv_star2.setImageResource(R.drawable.star_active);

                }
                else if(rank.equals("3 Star"))
                {
                    iv_star1.setImageResource(R.drawable.star_active);
                    iv_star2.setImageResource(R.drawable.star_active);
                    iv_star3.setImageResource(R.drawable.star_active);
                }
                else if(rank.equals("4 Star"))
                {
                    iv_star1.setImageResource(R.drawable.star_active);
                    iv_star2.setImageResource(R.drawable.star_active);
                    iv_star3.setImageResource(R.drawable.star_active);
                    iv_star4.setImageResource(R.drawable.star_active);
                }
                else if(rank.equals("5 Star"))
                {
                    iv_star1.setImageResource(R.drawable.star_active);
                    iv_star2.setImageResource(R.drawable.star_active);
                    iv_star3.setImageResource(R.drawable.star_active);
                    iv_star4.setImageResource(R.drawable.star_active);
                    iv_star5.setImageResource(R.drawable.star_active);
                }
                else if(rank.equalsIgnoreCase("LetChat Trainer"))
                {
                    ll_stars.setVisibility(View.GONE);
                 tv_star.setVisibility(View.VISIBLE);
                    tv_star.setText(rank);
                }
                else if(rank.equalsIgnoreCase("LetChat Pro"))
                {
                    ll_stars.setVisibility(View.GONE);
                    tv_star.setVisibility(View.VISIBLE);
                    tv_star.setText(rank);
                }
                else{
                    iv_star1.setImageResource(R.drawable.star_inactive);
                    iv_star2.setImageResource(R.drawable.star_inactive);
                    iv_star3.setImageResource(R.drawable.star_inactive);
                    iv_star4.setImageResource(R.drawable.star_inactive);
                    iv_star5.setImageResource(R.drawable.star_inactive);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Must run after setContentView, since it looks up views in that layout.
     */
    private void initView() {
        tv_close=(TextView)findViewById(R.id.tv_close);
        tv_close.setTypeface(mRegular);
        tv_congratulations=(TextView)findViewById(R.id.tv_congratulations);
        tv_congratulations.setTypeface(mRegular);
        tv_achievedstar=(TextView)findViewById(R.id.tv_achievedstar);
        tv_achievedstar.setTypeface(mRegular);
        tv_googluck=(TextView)findViewById(R.id.tv_googluck);
        tv_googluck.setTypeface(mRegular);
        ll_close=(LinearLayout)findViewById(R.id.ll_close);
        // Only the close row is wired to this listener.
        ll_close.setOnClickListener(this);
        iv_userpic=(ImageView)findViewById(R.id.iv_userpic);
        iv_star1=(ImageView)findViewById(R.id.iv_star1);
        iv_star2=(ImageView)findViewById(R.id.iv_star2);
        iv_star3=(ImageView)findViewById(R.id.iv_star3);
        iv_star4=(ImageView)findViewById(R.id.iv_star4);
        iv_star5=(ImageView)findViewById(R.id.iv_star5);
        tv_star=(TextView)findViewById(R.id.tv_star);
        tv_star.setTypeface(mRegular);
        ll_stars=(LinearLayout)findViewById(R.id.ll_stars);




    }

    @Override
    public void onClick(View v) {

        // ll_close is the only case, so no break is needed and other ids do nothing.
        switch (v.getId()){

            case R.id.ll_close:
                finish();
        }

    }
}
