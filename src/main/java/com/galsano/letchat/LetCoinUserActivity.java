/*
 * Shows a screen announcing a newly registered member, built from a JSON string in the intent's
 * "myList" extra. initView binds and styles the views first. onCreate then parses the JSON and
 * fills in the account type, the points line, the binary position and a welcome sentence. It also
 * fills three person blocks: sponsor, upliner and the new member. Each block shows a username, a
 * full name and a picture drawn through UandMeApplication.displayContactPicUri, with slot indexes
 * 0, 1 and 2. The close icon finishes the activity.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LetCoinUserActivity extends Activity {

    private Bundle extras;
    /**
     * Raw JSON text read from the "myList" extra; it stays empty when the intent has no extras.
     */
    private String registerUserData = "";
    private TextView tv_accType;
    private TextView tv_platinum;
    private TextView tv_points;
    private TextView tv_accPosition;
    private TextView tv_right;
    private TextView tv_congratulations;
    private ImageView iv_close;
    private Context mContext;
    private Typeface mRegular;
    private TextView tv_sponsor;
    private TextView tv_name;
    private TextView tv_fullname;
    private ImageView iv_sponsor;
    /**
     * tvIndex, tvIndex1 and tvIndex2 pair with iv_sponsor, iv_upperline and iv_userpic, and each
     * pair is passed together to displayContactPicUri.
     */
    private TextView tvIndex;
    private TextView tv_newmember;
    private TextView tv_name_upline;
    private TextView tv_fullname_upline;
    private ImageView iv_upperline;
    private TextView tvIndex1;
    private TextView tv_latest_username;
    private TextView tv_latest_fullname;
    private ImageView iv_userpic;
    private TextView tvIndex2;
    private TextView tv_upliner;
    private TextView tv_uplinerLevel;
    private TextView tv_sponsorLevel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_dialog);
        mContext = this;
        // The typeface is loaded before initView() because initView applies it to every text view.
        mRegular = Util.getBold(mContext);

        // The views are bound before parsing so the setText calls below hit non-null fields.
        initView();

        extras = getIntent().getExtras();
        if(extras != null){
            // Although the key is "myList", the value is parsed as a single JSON object, not an
            // array.
            registerUserData = getIntent().getStringExtra("myList");
            try {
                // All seventeen getString calls run before any view is set, so one missing key
                // throws, skips every update and leaves the whole screen at its layout defaults.
                JSONObject jObj = new JSONObject(registerUserData);
                String ClientCode = jObj.getString("ClientCode");
                String MobileNo = jObj.getString("MobileNo");
                String account_type = jObj.getString("account_type");
                String package_pts = jObj.getString("package_pts");
                String package_bvs = jObj.getString("package_bvs");
                String binary_pos = jObj.getString("binary_pos");
                String sponsor_username = jObj.getString("sponsor_username");
                String sponsor_full_name = jObj.getString("sponsor_full_name");
                String sponsor_level = jObj.getString("sponsor_level");
                String sponsor_img = jObj.getString("sponsor_img");
                String upliner_username = jObj.getString("upliner_username");
                String upliner_fullname = jObj.getString("upliner_fullname");
                String upliner_level = jObj.getString("upliner_level");
                String upliner_img = jObj.getString("upliner_img");
                String new_username = jObj.getString("new_username");
                String new_user_fullname = jObj.getString("new_user_fullname");
                String new_user_img = jObj.getString("new_user_img");

                // The username is wrapped in a bold tag for Html.fromHtml; for example, "alex"
                // gives "New member account <b>alex</b>  has successfully registered".
                String sourceString = "New member account <b>" + new_username + "</b> "
                        + " has successfully registered";

                tv_newmember.setText(Html.fromHtml(sourceString));
                tv_platinum.setText(account_type);
                // For example, package_pts "100" and package_bvs "50" give "(100 PTS @ 50 BV)".
                tv_points.setText("("+package_pts+" PTS @ "+package_bvs+" BV)");
                tv_right.setText(binary_pos);


                tv_name.setText(sponsor_username);
                tv_fullname.setText(sponsor_full_name);
                // For example, sponsor_level "3" is shown as "Level 3".
                tv_sponsorLevel.setText("Level "+sponsor_level);
                // When the sponsor image is empty, the literal "0" is passed instead, matching
                // this slot's trailing index 0; the upliner and new-member blocks use "1" and "2"
                // the same way.
                if(sponsor_img == null || TextUtils.isEmpty(sponsor_img)){
                    UandMeApplication.displayContactPicUri("0", iv_sponsor, tvIndex, sponsor_username, 0);
                }else{
                    UandMeApplication.displayContactPicUri(sponsor_img, iv_sponsor, tvIndex, sponsor_username, 0);
                }

                tv_name_upline.setText(upliner_username);
                tv_fullname_upline.setText(upliner_fullname);
                tv_uplinerLevel.setText("Level "+upliner_level);
                if(upliner_img == null || TextUtils.isEmpty(upliner_img)){
                    // Upliner slot: placeholder "1" and index 1, drawn into iv_upperline with
                    // tvIndex1.
                    UandMeApplication.displayContactPicUri("1", iv_upperline, tvIndex1, upliner_username, 1);
                }else{
                    UandMeApplication.displayContactPicUri(upliner_img, iv_upperline, tvIndex1, upliner_username, 1);
                }

                tv_latest_username.setText(new_username);
                tv_latest_fullname.setText(new_user_fullname);
                if(new_user_img == null || TextUtils.isEmpty(new_user_img)){
                    // New-member slot: placeholder "2" and index 2, drawn into iv_userpic with
                    // tvIndex2.
                    UandMeApplication.displayContactPicUri("2", iv_userpic, tvIndex2, new_username, 2);
                }else{
                    UandMeApplication.displayContactPicUri(new_user_img, iv_userpic, tvIndex2, new_username, 2);
                }

            } catch (JSONException e) {
                // A parse failure is only logged and the screen remains open with default
                // contents.
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds each text view and applies the shared typeface. The three image views are only looked
     * up, with no styling, and get filled later in onCreate.
     */
    private void initView() {
        tv_accType = (TextView)findViewById(R.id.tv_accType);
        tv_accType.setTypeface(mRegular);

        tv_platinum = (TextView)findViewById(R.id.tv_platinum);
        tv_platinum.setTypeface(mRegular);

        tv_points = (TextView)findViewById(R.id.tv_points);
        tv_points.setTypeface(mRegular);

        tv_accPosition = (TextView)findViewById(R.id.tv_accPosition);
        tv_accPosition.setTypeface(mRegular);

        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setTypeface(mRegular);

        tv_congratulations = (TextView)findViewById(R.id.tv_congratulations);
        tv_congratulations.setTypeface(mRegular);

        tv_newmember = (TextView)findViewById(R.id.tv_newmember);
        tv_newmember.setTypeface(mRegular);

        tv_sponsor = (TextView)findViewById(R.id.tv_sponsor);
        tv_sponsor.setTypeface(mRegular);

        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setTypeface(mRegular);

        tv_fullname = (TextView)findViewById(R.id.tv_fullname);
        tv_fullname.setTypeface(mRegular);

        tv_upliner = (TextView)findViewById(R.id.tv_upliner);
        tv_upliner.setTypeface(mRegular);

        tv_uplinerLevel = (TextView)findViewById(R.id.tv_uplinerLevel);
        tv_uplinerLevel.setTypeface(mRegular);

        tv_sponsorLevel = (TextView)findViewById(R.id.tv_sponsorLevel);
        tv_sponsorLevel.setTypeface(mRegular);

        tvIndex = (TextView)findViewById(R.id.tv_index);
        tvIndex.setTypeface(mRegular);

        tvIndex1 = (TextView)findViewById(R.id.tv_index1);
        tvIndex1.setTypeface(mRegular);

        tvIndex2 = (TextView)findViewById(R.id.tv_index2);
        tvIndex2.setTypeface(mRegular);

        tv_name_upline = (TextView)findViewById(R.id.tv_name_upline);
        tv_name_upline.setTypeface(mRegular);

        tv_latest_fullname = (TextView)findViewById(R.id.tv_latest_fullname);
        tv_latest_fullname.setTypeface(mRegular);

        tv_fullname_upline = (TextView)findViewById(R.id.tv_fullname_upline);
        tv_fullname_upline.setTypeface(mRegular);

        tv_latest_username = (TextView)findViewById(R.id.tv_latest_username);
        tv_latest_username.setTypeface(mRegular);


        iv_close = (ImageView)findViewById(R.id.iv_close);
        // The close icon uses an inline listener because this activity does not implement
        // View.OnClickListener.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_sponsor = (ImageView)findViewById(R.id.iv_sponsor);
        iv_upperline = (ImageView)findViewById(R.id.iv_upperline);
        iv_userpic = (ImageView)findViewById(R.id.iv_userpic);
    }
}
