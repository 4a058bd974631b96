/*
 * Opens the star-rating popup activity when its broadcast arrives, passing on the "stardata"
 * string unchanged.
 */
package com.galsano.letchat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.letchat.LetChatStarPopupActivity;

public class LetChatStarratingPopupReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		String stardata = intent.getStringExtra("stardata");
			
		Intent star = new Intent(context, LetChatStarPopupActivity.class);
		star.putExtra("stardata", stardata);
		// A receiver's context is not an activity, so NEW_TASK is required to start one.
		star.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(star);
	}

}
