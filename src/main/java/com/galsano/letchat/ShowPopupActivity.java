package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.gcm.MyGcmListenerService;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Util;

/**
 * A new message popped up from its notification (PopupReceiver): the sender and the text (or media label) of the
 * chat "id"; View opens its chat, Close goes back. While it shows, PopupReceiver sends the next
 * message by broadcast ("com.galsano.letchat.popupreceiver").
 */
public class ShowPopupActivity extends AppCompatActivity {

	private ChatData chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_message);
		findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_popup_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chat != null) {
					// Through the main screen, as the notifications do: the chat's media rows are built on it.
					Intent open = new Intent(ShowPopupActivity.this, com.galsano.letchat.fragment.AppmainTabpager.class)
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					open.putExtra("contactNumber", chat.getContactUandMeId());
					open.putExtra("chatType", chat.getChatType());
					if (ChatType.CHAT_CLIENT_MESSAGES.toString().equals(chat.getChatType())) {
						open.putExtra("contactName", chat.getBroadcastUIDS()); // as the chat list hands it
					}
					startActivity(open);
				}
				finish();
			}
		});
		show(getIntent().getLongExtra("id", -1));
		IntentFilter filter = new IntentFilter(action());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(next, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(next, filter);
		}
	}

	/** The broadcast that brings the next message to this popup. */
	protected String action() {
		return "com.galsano.letchat.popupreceiver";
	}

	private void show(long id) {
		UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
		chat = dbHelper.getChatById(id);
		if (chat == null) {
			finish();
			return;
		}
		boolean group = ChatType.CHAT_GROUP.toString().equals(chat.getChatType());
		String name = dbHelper.getRecomChatContactName(Util.getPhonNumberFromUandMeId(
				group ? chat.getBroadcastNames() : chat.getContactUandMeId()));
		if (group) {
			name = name + " @ " + dbHelper.getGroupName(chat.getContactUandMeId());
		} else if (ChatType.CHAT_CLIENT_MESSAGES.toString().equals(chat.getChatType())) {
			name = chat.getBroadcastUIDS(); // the client's name, as its notification and chat row take it
		}
		((TextView) findViewById(R.id.tv_popup_name)).setText(name);
		String message = MyGcmListenerService.mediaLabel(chat.getMediaType(), chat.getMessage()); // named as its notification names it
		((TextView) findViewById(R.id.tv_popup_message)).setText(Html.fromHtml(message == null ? "" : message));
	}

	private final BroadcastReceiver next = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show(intent.getLongExtra("id", -1));
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(next);
		super.onDestroy();
	}
}
