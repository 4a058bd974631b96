package com.galsano.letchat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.adapter.ChatListCardAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatOverview;

/**
 * Searches the chat list by the name shown for each chat (contact, group, channel or broadcast
 * list); matches are highlighted. Tapping a result opens the chat and closes the search.
 */
public class ChatlistSearchActivity extends BaseActivity {

    private EditText ed_search;
    private RecyclerView rv_search;
    private TextView tv_no_result;
    private UandMeDbHelper dbHelper;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chatlist_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = UandMeApplication.getDBInstance(this);
        rv_search = (RecyclerView) findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        search("");
    }

    /**
     * Lists the chats whose shown name contains text (ignoring case); all of them for "".
     */
    private void search(String text) {
        ChatListFragment.filterChatOverviewList.clear();
        for (ChatOverview chat : dbHelper.getChatListOverview()) {
            String name = chat.getContactName();
            if (ChatType.CHAT_SINGLE.toString().equals(chat.getChatType()) && dbHelper.getContactName(chat.getContactNumber()) != null) {
                name = dbHelper.getContactName(chat.getContactNumber());
            } else if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(chat.getChatType()) && dbHelper.getGroupName(chat.getContactNumber()) != null) {
                name = dbHelper.getGroupName(chat.getContactNumber());
            }
            if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                ChatListFragment.filterChatOverviewList.add(chat);
            }
        }
        rv_search.setAdapter(new ChatListCardAdapter(this, ChatListFragment.filterChatOverviewList, text, true));
        tv_no_result.setVisibility(ChatListFragment.filterChatOverviewList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A long press on a result: the chat is selected in the chat list, which the search closes
     * to show.
     */
    public void InvokeReceiver(ChatOverview chatOverview) {
        new ChatListFragment().InvokeReceiver(chatOverview);
        ((ChatlistSearchActivity) ChatListCardAdapter.mContext).finish();
    }
}
