/*
 * A standalone screen that extends Activity directly and sets its own layout. It shows the app
 * code passed in the intent, shows the two values from the database's getTofDetails record, and
 * copies the number to the clipboard. The "transfers" extra decides what a copy closes afterwards:
 * this popup itself, or the activity held in AppmainTabpager.parentActivity.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.Util;

public class TacPopupActivity extends Activity implements View.OnClickListener {

    private TextView tv_fac_authentication;
    private TextView tv_tacnumber;
    private ImageView iv_logo;
    Bundle extras;
    /**
     * Both start as empty strings and keep that value only when the intent carries no extras. When
     * extras exist, getString replaces each one with the stored value or null.
     */
    private String appCode = "";
    private String transfers = "";

    private Typeface mRegular;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tacpopup);

        mContext = this;

        mRegular = Util.getBold(mContext);

        extras = getIntent().getExtras();

        if (extras != null) {

            appCode = extras.getString("appCode");
            transfers = extras.getString("transfers");
        }

        UandMeDbHelper dataHelper = UandMeApplication.getDBInstance(this);

        TextView tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setTypeface(mRegular);
        tv_tacnumber = (TextView) findViewById(R.id.tv_tacnumber);
        tv_tacnumber.setTypeface(mRegular);

        tv_fac_authentication = (TextView) findViewById(R.id.tv_fac_authentication);
        tv_fac_authentication.setTypeface(mRegular);

        tv_fac_authentication.setText(appCode + " 2 Factor Authentication");
        iv_logo = (ImageView) findViewById(R.id.iv_logo);

        // Only an appCode equal to "LetChat", ignoring case, selects the new_agree logo; an empty
        // or any other code gets letcoin_value.
        if (!TextUtils.isEmpty(appCode)
                && appCode.equalsIgnoreCase("LetChat")) {
            iv_logo.setImageResource(R.drawable.new_agree);
        } else {

            iv_logo.setImageResource(R.drawable.letcoin_value);
        }

        String fDetails = dataHelper.getTofDetails();

        if (fDetails != null && fDetails.contains(",")) {

            // The -1 limit keeps a trailing empty field, so "A," gives details[1] as "", and the
            // comma check guarantees two elements. The part before the first comma goes to the
            // user-name view and the part after it to the number view.
            String[] details = fDetails.split(",", -1);

            String name = details[1];

            String code = details[0];

            // The literal "null", in any letter case, is skipped so the layout's text stays.
            if (name != null && !name.equalsIgnoreCase("null")) {

                tv_tacnumber.setText(name);
            }

            if (code != null && !code.equalsIgnoreCase("null")) {

                tv_username.setText(code);

            }

        }
        LinearLayout ll_copy = (LinearLayout) findViewById(R.id.ll_copy);
        // The activity itself handles clicks for both the copy row and the close icon, and onClick
        // dispatches on the view id.
        ll_copy.setOnClickListener(TacPopupActivity.this);

        findViewById(R.id.iv_close).setOnClickListener(TacPopupActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.ll_copy:
                try {

                    // Both branches copy the same text and show the same MCC toast; they differ
                    // only in what is closed afterwards. "from_app", ignoring case, finishes this
                    // popup. Null or any other value finishes the activity stored in
                    // AppmainTabpager.parentActivity, which is read at click time.
                    if (transfers != null
                            && transfers.equalsIgnoreCase("from_app")) {

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied",
                                tv_tacnumber.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(
                                mContext,
                                Util.getStringResourceByName(mContext,
                                        R.string.MCC), Toast.LENGTH_SHORT)
                                .show();
                        finish();

                    } else {

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied",
                                tv_tacnumber.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(
                                mContext,
                                Util.getStringResourceByName(mContext,
                                        R.string.MCC), Toast.LENGTH_SHORT)
                                .show();
                        AppmainTabpager.parentActivity.finish();
                    }

                } catch (Exception ex) {
                    // Any exception in either branch, whether from the clipboard or from the
                    // finish call, ends here and shows the copynotsupport message.
                    Toast.makeText(
                            mContext,
                            Util.getStringResourceByName(mContext,
                                    R.string.copynotsupport), Toast.LENGTH_SHORT)
                            .show();
                }

                break;
        }
    }
}
