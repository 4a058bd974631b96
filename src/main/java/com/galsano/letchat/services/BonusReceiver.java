/*
 * Forwards a bonus message id to BonusReceiverActivity; the id is 0 when the intent has no
 * "msgId". If that activity is not in the foreground, it is started in a new task with the id;
 * otherwise the id goes out in a "com.galsano.letchat.bonusreceiver" broadcast. Either way, the id
 * is then also broadcast under the "com.galsano.letchat.bonusrreceiver" action, and any exception
 * is printed.
 */
package com.galsano.letchat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.letchat.BonusReceiverActivity;
import com.galsano.letchat.utils.MethodHelper;

/**
 * Receiver to handle any Msg Bonus notification
 */

public class BonusReceiver extends BroadcastReceiver

{

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			long mesgId = 0;
			if (intent.hasExtra("msgId"))
				mesgId = intent.getLongExtra("msgId", 0);
			if (!MethodHelper.isActivityOnForeground(context,
					"com.galsano.letchat.BonusReceiverActivity")) {
				Intent in = new Intent(context, BonusReceiverActivity.class);
				in.putExtra("msgId", mesgId);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
			else{
				Intent i = new Intent("com.galsano.letchat.bonusreceiver");
				i.putExtra("msgId", mesgId);
				context.sendBroadcast(i);
			}
			Intent i = new Intent("com.galsano.letchat.bonusrreceiver");
			i.putExtra("msgId", mesgId);
			context.sendBroadcast(i);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
