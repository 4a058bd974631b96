/*
 * Opens LetCoinUserActivity when its broadcast arrives, passing the "list" string on as "myList".
 */
package com.galsano.letchat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.letchat.LetCoinUserActivity;

public class NewRegisteredReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		String myList = intent.getStringExtra("list");

		Intent i = new Intent(context, LetCoinUserActivity.class);
		i.putExtra("myList", myList);
		// NEW_TASK is required to start an activity from a receiver's context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(i);

	}

}
