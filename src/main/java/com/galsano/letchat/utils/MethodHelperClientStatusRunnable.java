/*
 * Reports a client status for one message id through MethodHelper.updateClientStatus, with fixed
 * "true"/"false" flags and the chat's contact id.
 */
package com.galsano.letchat.utils;

import android.content.Context;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.ChatData;

final class MethodHelperClientStatusRunnable implements Runnable {
	final ChatData receivedData;
	final long msgId;
	final String clientId;

	MethodHelperClientStatusRunnable(String clientid, long msgid,
			ChatData chatdata) {
		clientId = clientid;
		msgId = msgid;
		receivedData = chatdata;
	}

	public void run() {
		Context cntx = UandMeApplication.mInstance;
		// msgId is turned into decimal text, so 17 becomes "17".
		MethodHelper.updateClientStatus(cntx, clientId, (new StringBuilder())
				.append(msgId).toString(), "true", "false",
				receivedData.getContactUandMeId());
	}
}
