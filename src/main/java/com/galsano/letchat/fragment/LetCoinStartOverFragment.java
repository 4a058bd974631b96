/*
 * Shows only the coin image section of the shared fragment_letcoin layout by making its container
 * visible; nothing else in the layout is changed here.
 */
package com.galsano.letchat.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class LetCoinStartOverFragment extends Fragment {

    private LinearLayout ll_coin_img;
    private View rootview;
    private Typeface mRegular;
    private Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_letcoin, container, false);


        mContext = getActivity();
        mRegular = Util.getBold(mContext);
        ll_coin_img= (LinearLayout) rootview.findViewById(R.id.ll_coin_img);
        // The layout is shared with the other coin fragments, so each fragment reveals just its
        // own section.
        ll_coin_img.setVisibility(View.VISIBLE);

        return rootview;
    }
}
