/*
 * Shows the start-over panel of the shared fragment_letcoin layout and gives its title and
 * description the typeface from Util.getBold. It has no click handling or saved state.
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

public class StartOverFragment extends Fragment {

    private View rootview;

    private TextView tv_start,tv_start_desc;

    private LinearLayout ll_startover;

    private Context mContext;

    private Typeface mRegular;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_letcoin, container, false);
        mContext = getActivity();
        mRegular = Util.getBold(mContext);

        ll_startover = (LinearLayout) rootview.findViewById(R.id.ll_startover);
        // Only this panel is switched to visible; the QR code and receive panels of the same
        // layout keep their declared visibility.
        ll_startover.setVisibility(View.VISIBLE);

        tv_start = (TextView) rootview.findViewById(R.id.tv_start);
        tv_start.setTypeface(mRegular);

        tv_start_desc = (TextView) rootview.findViewById(R.id.tv_start_desc);
        tv_start_desc.setTypeface(mRegular);


        return rootview;
    }
}
