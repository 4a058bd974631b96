/*
 * Fills a RecyclerView with the rows of dbHelper.getChatListOverview and keeps the static
 * chatOverviewList and chatOverviewMap in step with every reload. Between onResume and onPause it
 * listens through LocalBroadcastManager for a list change, which reloads everything, and a
 * selection toggle, which flips one row's checked flag. The selection lives on the ChatOverview
 * objects and survives a reload by matching old and new rows with equals; the options menu is
 * rebuilt from the number of checked rows.
 */
package com.galsano.letchat.fragment;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.galsano.letchat.HidingScrollListener;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.adapter.ChatListCardAdapter;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat list tab of the main screen: the conversations that are not archived, newest first
 * (ChatListCardAdapter, whose footer opens the archived ones). It reloads whenever the app
 * broadcasts a chat list change (Util.broadcastUIIntentChatList). A long press selects a chat
 * (InvokeReceiver); while chats are selected the toolbar offers to archive them. Its static state
 * is shared with the rest of the app: chatOverviewMap holds the rows by contact number.
 */
public class ChatListFragment extends Fragment {

    /** The action of Util.broadcastUIIntentChatList. */
    public static final String CHATLIST_ACTION = "com.galsano.letchat.fragment.chatlist";
    /**
     * Private to this class: InvokeReceiver sends it and selectReceiver, registered only while the
     * fragment is resumed, receives it.
     */
    private static final String SELECT_ACTION = "com.galsano.letchat.fragment.chatlist.select";

    public static boolean isMinimized = false;
    public static boolean isInEditMode = false;
    public static boolean isfavourite = false;
    public static boolean fromChatscreen = false;
    /**
     * Cleared and refilled on each loadChats, keyed by contact number; if two rows share a number,
     * the one later in the database list wins.
     */
    public static Map<String, ChatOverview> chatOverviewMap = new HashMap<String, ChatOverview>();
    /**
     * Replaced by the new list on each reload; the checked flags of its rows are the selection
     * that the menu and the archive action read.
     */
    public static List<ChatOverview> chatOverviewList = new ArrayList<ChatOverview>();
    public static List<ChatOverview> filterChatOverviewList = new ArrayList<ChatOverview>();
    public static List<ContactData> listOfLastFiveChatData = new ArrayList<ContactData>();

    private RecyclerView rv_chatlist;
    private TextView tv_empty_chatlist;
    private ChatListCardAdapter adapter;
    private UandMeDbHelper dbHelper;
    private Context mContext;

    public static ChatListFragment newInstance(int page, String title) {
        ChatListFragment fragmentFirst = new ChatListFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatlist, container, false);
        mContext = getActivity();
        dbHelper = UandMeApplication.getDBInstance(mContext);
        tv_empty_chatlist = (TextView) view.findViewById(R.id.tv_empty_chatlist);
        rv_chatlist = (RecyclerView) view.findViewById(R.id.rv_chatlist);
        rv_chatlist.setLayoutManager(new LinearLayoutManager(mContext));
        // The list starts below the toolbar and tabs that lie over it.
        int paddingTop = Util.getToolbarHeight(mContext) + Util.getTabsHeight(mContext);
        rv_chatlist.setPadding(rv_chatlist.getPaddingLeft(), paddingTop, rv_chatlist.getPaddingRight(), rv_chatlist.getPaddingBottom());
        // Captured once for onHide, which moves the container up by one toolbar height: a 56-pixel
        // toolbar gives a translationY of -56.
        final int mToolbarHeight = Util.getToolbarHeight(mContext);
        rv_chatlist.addOnScrollListener(new HidingScrollListener(mContext) {
            @Override
            public void onMoved(int distance) {
                // Tracks the reported distance directly, without animation, negated so a larger
                // distance moves the container further up.
                AppmainTabpager.mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                AppmainTabpager.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                AppmainTabpager.mToolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        // Registered on resume and unregistered on pause, so broadcasts sent meanwhile are lost;
        // the loadChats that follows makes up for any list change missed while paused.
        manager.registerReceiver(chatListReceiver, new IntentFilter(CHATLIST_ACTION));
        manager.registerReceiver(selectReceiver, new IntentFilter(SELECT_ACTION));
        loadChats();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        manager.unregisterReceiver(chatListReceiver);
        manager.unregisterReceiver(selectReceiver);
    }

    /**
     * Reads the chat list again; chats that were selected stay selected.
     */
    private void loadChats() {
        List<ChatOverview> chats = dbHelper.getChatListOverview();
        chatOverviewMap.clear();
        for (ChatOverview chat : chats) {
            // Each fresh row copies the checked flag of its equal row in the previous list, so a
            // chat checked before the reload comes back checked and a chat new to the list starts
            // unchecked.
            chat.setIsChecked(chatOverviewList.contains(chat) && chatOverviewList.get(chatOverviewList.indexOf(chat)).isChecked());
            chatOverviewMap.put(chat.getContactNumber(), chat);
        }
        chatOverviewList = chats;
        // A new adapter over the new list on each reload; selectReceiver then notifies whichever
        // adapter was set last.
        adapter = new ChatListCardAdapter(mContext, chatOverviewList, null, false);
        rv_chatlist.setAdapter(adapter);
        tv_empty_chatlist.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
        // The tabs ask for their titles again, so the chats tab's unread count follows the data;
        // the field is null until the main screen sets it.
        if (AppmainTabpager.tabs != null) {
            AppmainTabpager.tabs.notifyDataSetChanged();
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    private List<ChatOverview> getSelectedChats() {
        List<ChatOverview> selected = new ArrayList<ChatOverview>();
        for (ChatOverview chat : chatOverviewList) {
            if (chat.isChecked()) {
                selected.add(chat);
            }
        }
        return selected;
    }

    /**
     * A long press on a row: selects the chat, or clears its selection. The adapter calls this
     * on a new instance, so it reaches the shown list through a broadcast.
     */
    public void InvokeReceiver(ChatOverview chatOverview) {
        Intent intent = new Intent(SELECT_ACTION);
        intent.putExtra("chatoverview", chatOverview);
        // Goes through the adapter's static context because this instance may never be attached;
        // the adapter must have set that context before a long press arrives.
        LocalBroadcastManager.getInstance(ChatListCardAdapter.mContext.getApplicationContext()).sendBroadcast(intent);
    }

    private BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Found by equals, not identity; a chat no longer in the list, for example one a
            // reload dropped in between, is ignored instead of toggled.
            int index = chatOverviewList.indexOf(intent.getSerializableExtra("chatoverview"));
            if (index < 0) {
                return;
            }
            ChatOverview chat = chatOverviewList.get(index);
            // Flipping means a second long press on the same chat deselects it; only that row is
            // redrawn.
            chat.setIsChecked(!chat.isChecked());
            adapter.notifyItemChanged(index);
            getActivity().supportInvalidateOptionsMenu();
        }
    };

    private BroadcastReceiver chatListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadChats();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        int selected = getSelectedChats().size();
        // With nothing checked this fragment adds no items; with three chats checked the archive
        // item reads the archive_chats string followed by (3).
        if (selected > 0) {
            inflater.inflate(R.menu.menu_chatlist_selected, menu);
            menu.findItem(R.id.action_archive_chats).setTitle(getString(R.string.archive_chats) + " (" + selected + ")");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_archive_chats) {
            for (ChatOverview chat : getSelectedChats()) {
                // Each checked chat is archived in the database by number and chat type, then
                // unchecked so that the reload carries no selection over to it.
                dbHelper.updateChatArchieveStatus(chat.getContactNumber(), true, chat.getChatType());
                chat.setIsChecked(false);
            }
            loadChats();
            return true;
        } else if (item.getItemId() == R.id.action_clear_selection) {
            // Clearing only unchecks; the reload then redraws the rows and drops the selection
            // items from the menu.
            for (ChatOverview chat : getSelectedChats()) {
                chat.setIsChecked(false);
            }
            loadChats();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the chat screen's pictures (ChatScreenAdapter hands it to the media rows). */
    public static com.galsano.letchat.imageutil.ImageWorker mImageFetcher = new com.galsano.letchat.imageutil.ImageWorker();

    /**
     * The chat list's floating menus, which the groups and channels tabs close when they show;
     * this list has none of its own, so they stay null.
     */
    public static com.galsano.letchat.fabbutton.FloatingActionMenu menuRed, new_chatlist_emptyicon;
}
