/*
 * Starts TacPopupActivity when a broadcast arrives, unless an activity with the class name shown
 * below is already in the foreground. It passes appCode and transfers extras through to the popup.
 * Without transfers, the popup starts in a fresh, cleared task.
 */
package com.galsano.letchat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.letchat.TacPopupActivity;
import com.galsano.letchat.utils.MethodHelper;

public class TacPopupReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context mContext, Intent intent) {

        try {

            // If that activity is in the foreground, the broadcast is dropped and no popup opens.
            if(!MethodHelper.isActivityOnForeground(mContext, "com.galsano.letchat.TacActivity")) {

                Intent it = new Intent(mContext, TacPopupActivity.class);

                if(intent.hasExtra("appCode")) {
                    it.putExtra("appCode", intent.getStringExtra("appCode"));
                }

                if (!intent.hasExtra("transfers")) {
                    // A broadcast context has no task, so NEW_TASK is required. Without a
                    // transfers extra, CLEAR_TASK also removes activities already in that task.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    it.putExtra("transfers", intent.getStringExtra("transfers"));
                    // With transfers, the popup is started in a new task without clearing the
                    // existing one.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                mContext.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
