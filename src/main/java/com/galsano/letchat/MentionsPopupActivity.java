package com.galsano.letchat;

/**
 * A group message that mentions this user, popped up from its notification (PopupReceiver); as
 * ShowPopupActivity, the next mention comes by "com.galsano.letchat.mpopupreceiver".
 */
public class MentionsPopupActivity extends ShowPopupActivity {

	@Override
	protected String action() {
		return "com.galsano.letchat.mpopupreceiver";
	}
}
