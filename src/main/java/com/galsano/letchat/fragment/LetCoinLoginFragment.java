/*
 * Reveals the login section of the shared fragment_letcoin layout. It sets an offer line with a
 * red " FREE" prefix, and tapping the section opens a signup page through an ACTION_VIEW intent.
 */
package com.galsano.letchat.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class LetCoinLoginFragment extends Fragment{

    private LinearLayout ll_letcoin_login;
    private View rootview;
    private Typeface mRegular;
    private TextView tv_letcoinlogin,tv_letcoinloginfree_desc;
    private Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_letcoin, container, false);


        mContext = getActivity();
        mRegular = Util.getBold(mContext);
        ll_letcoin_login= (LinearLayout) rootview.findViewById(R.id.ll_letcoin_login);
        // Only this section of the shared layout is made visible; the other sections keep their
        // layout defaults.
        ll_letcoin_login.setVisibility(View.VISIBLE);

        tv_letcoinlogin= (TextView) rootview.findViewById(R.id.tv_letcoinlogin);
        tv_letcoinlogin.setTypeface(mRegular);
        // Html.fromHtml turns the font tag into a red span, so " FREE" is red and "-Get 1 Coin &
        // Give 5 Coins" keeps the view's text color.
        tv_letcoinlogin.setText(Html.fromHtml("<font color=\"#ff0000\"> FREE</font>"+"-Get 1 Coin & Give 5 Coins"));

        tv_letcoinloginfree_desc= (TextView) rootview.findViewById(R.id.tv_letcoinloginfree_desc);
        tv_letcoinloginfree_desc.setTypeface(mRegular);

        // The whole section is the tap target, not only the text views inside it.
        ll_letcoin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uriUrl1 = Uri.parse("https://coinsite.example/signup");
                // ACTION_VIEW with a web Uri lets the system pick an app that can show the page,
                // such as a browser.
                Intent launchBrowser1 = new Intent(Intent.ACTION_VIEW, uriUrl1);
                startActivity(launchBrowser1);
            }
        });
        return rootview;
    }
}
