/*
 * Shows the user's coin balance as "$" plus the stored value, inside the section of the shared
 * fragment_letcoin layout that this fragment reveals. While the view exists, a receiver registered
 * on the application instance listens for "users_count" broadcasts. The receiver updates the label
 * and saves any new value. Registration happens in onCreateView and unregistration in
 * onDestroyView, so the two must stay paired per view lifecycle.
 */
package com.galsano.letchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.utils.Util;

public class LetCoinFragment extends Fragment {

    private LinearLayout ll_letcoinfragment;
    private View rootview;
    private Typeface mRegular;
    private TextView tv_letchatvaluee,tv_taphere,tv_tapheredesc;
    private Context mContext;
    String letcoinvalue="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_letcoin is shared by several fragments, each making only its own section
        // visible.
        rootview = inflater.inflate(R.layout.fragment_letcoin, container, false);


        mContext = getActivity();
        mRegular = Util.getBold(mContext);
        // Reads the last saved value, so the label shows it right away before any broadcast
        // arrives; for a stored "12.5" the label reads "$12.5".
        letcoinvalue = Util.getLetCoinValue(mContext);
        ll_letcoinfragment = (LinearLayout) rootview.findViewById(R.id.ll_letcoinfragment);
        ll_letcoinfragment.setVisibility(View.VISIBLE);

        tv_letchatvaluee= (TextView) rootview.findViewById(R.id.tv_letchatvaluee);
        tv_letchatvaluee.setTypeface(mRegular);

        tv_taphere= (TextView) rootview.findViewById(R.id.tv_taphere);
        tv_taphere.setTypeface(mRegular);
        tv_taphere.setText("$"+letcoinvalue);

        tv_tapheredesc= (TextView) rootview.findViewById(R.id.tv_tapheredesc);
        tv_tapheredesc.setTypeface(mRegular);

        // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            UandMeApplication.mInstance.registerReceiver(notifyReceiver, new IntentFilter("users_count"));
        }
        return rootview;
    }
    /**
     * Updates the balance label from broadcasts that carry a "letcoinValue" extra; it ignores
     * broadcasts without it.
     */
    BroadcastReceiver notifyReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("letcoinValue")) {
                    letcoinvalue = intent.getStringExtra("letcoinValue");
                    tv_taphere.setText("$" + letcoinvalue);
                    // Saving the value means the next onCreateView starts from it; any exception
                    // in the update is swallowed.
                    Util.saveLetCoinValue(letcoinvalue,mContext);
                }
            } catch (Exception e) {
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; the receiver is on the application instance,
        // so it must be removed here.
        UandMeApplication.mInstance.unregisterReceiver(notifyReceiver);
    }
}
