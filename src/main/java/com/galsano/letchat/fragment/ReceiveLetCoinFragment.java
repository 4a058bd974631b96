/*
 * Shows the receive-letcoin panel of the shared fragment_letcoin layout and gives its title and
 * description the typeface from Util.getBold. It sets no click handlers and keeps no state beyond
 * its view references.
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
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class ReceiveLetCoinFragment extends Fragment {

    private View rootview;

    private TextView tv_receiveletcoin,tv_receiveletcoin_desc;

    private LinearLayout ll_receiveletcoin;

    private Context mContext;

    private Typeface mRegular;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_letcoin, container, false);
        mContext = getActivity();
        mRegular = Util.getBold(mContext);

        ll_receiveletcoin = (LinearLayout) rootview.findViewById(R.id.ll_receiveletcoin);
        // Only this panel is made visible; the other panels of the shared layout keep the
        // visibility the layout declares.
        ll_receiveletcoin.setVisibility(View.VISIBLE);

        tv_receiveletcoin = (TextView) rootview.findViewById(R.id.tv_receiveletcoin);
        tv_receiveletcoin.setTypeface(mRegular);

        tv_receiveletcoin_desc = (TextView) rootview.findViewById(R.id.tv_receiveletcoin_desc);
        tv_receiveletcoin_desc.setTypeface(mRegular);


        return rootview;
    }
}
