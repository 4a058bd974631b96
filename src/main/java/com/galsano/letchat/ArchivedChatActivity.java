package com.galsano.letchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsano.letchat.adapter.ArchivedAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatOverview;

import java.util.ArrayList;
import java.util.List;

/**
 * The archived chats, shown by the main screen in its second pane (ArchivedAdapter). A long press
 * selects a chat (InvokeReceiver); Unarchive puts the selected chats back in the chat list.
 */
public class ArchivedChatActivity extends Fragment {

    private static final String SELECT_ACTION = "com.galsano.letchat.archived.select";

    private RecyclerView rv_archived;
    private TextView tv_empty_archived, tv_unarchive;
    private ArchivedAdapter adapter;
    private List<ChatOverview> archivedList = new ArrayList<ChatOverview>();
    private UandMeDbHelper dbHelper;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archived_chats, container, false);
        mContext = getActivity();
        dbHelper = UandMeApplication.getDBInstance(mContext);
        rv_archived = (RecyclerView) view.findViewById(R.id.rv_archived);
        rv_archived.setLayoutManager(new LinearLayoutManager(mContext));
        tv_empty_archived = (TextView) view.findViewById(R.id.tv_empty_archived);
        tv_unarchive = (TextView) view.findViewById(R.id.tv_unarchive);
        tv_unarchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ChatOverview chat : archivedList) {
                    if (chat.isChecked()) {
                        dbHelper.updateChatArchieveStatus(chat.getContactNumber(), false, chat.getChatType());
                    }
                }
                loadChats();
            }
        });
        view.findViewById(R.id.iv_archived_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppmainTabpager.parentActivity.removeSecondFrag();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        manager.registerReceiver(selectReceiver, new IntentFilter(SELECT_ACTION));
        manager.registerReceiver(chatListReceiver, new IntentFilter(ChatListFragment.CHATLIST_ACTION));
        loadChats();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        manager.unregisterReceiver(selectReceiver);
        manager.unregisterReceiver(chatListReceiver);
    }

    private void loadChats() {
        archivedList = dbHelper.getArchivedChatListOverview();
        adapter = new ArchivedAdapter(mContext, archivedList, null, false);
        rv_archived.setAdapter(adapter);
        tv_empty_archived.setVisibility(archivedList.isEmpty() ? View.VISIBLE : View.GONE);
        tv_unarchive.setVisibility(View.GONE);
        // The chat list's footer counts the archived chats.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(ChatListFragment.CHATLIST_ACTION)
                .putExtra("fromArchive", true));
    }

    /**
     * A long press on a row: selects the chat, or clears its selection. The adapter calls this
     * on a new instance, so it reaches the shown list through a broadcast.
     */
    public void InvokeReceiver(ChatOverview chatOverview) {
        Intent intent = new Intent(SELECT_ACTION);
        intent.putExtra("chatoverview", chatOverview);
        LocalBroadcastManager.getInstance(ArchivedAdapter.mContext.getApplicationContext()).sendBroadcast(intent);
    }

    private BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = archivedList.indexOf(intent.getSerializableExtra("chatoverview"));
            if (index < 0) {
                return;
            }
            ChatOverview chat = archivedList.get(index);
            chat.setIsChecked(!chat.isChecked());
            adapter.notifyItemChanged(index);
            int selected = 0;
            for (ChatOverview overview : archivedList) {
                selected += overview.isChecked() ? 1 : 0;
            }
            tv_unarchive.setText(getString(R.string.unarchive_chats) + " (" + selected + ")");
            tv_unarchive.setVisibility(selected > 0 ? View.VISIBLE : View.GONE);
        }
    };

    private BroadcastReceiver chatListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("fromArchive", false)) {
                loadChats();
            }
        }
    };
}
