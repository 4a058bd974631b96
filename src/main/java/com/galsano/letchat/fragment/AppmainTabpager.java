package com.galsano.letchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.ArchivedChatActivity;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ChatlistSearchActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.adapter.SlidePanelAdapter;
import com.galsano.letchat.groupchat.GroupChatImageActivity;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.gcm.RegistrationIntentService;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.syncontacts.NewMobileContactService;
import com.galsano.letchat.syncontacts.NewRefreshContactSync;
import com.galsano.letchat.syncontacts.RecommendedContactService;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

/**
 * The main screen reached after registration: a drawer and, under a toolbar that hides while a
 * list scrolls, the tabs (chats first). Beside the tabs (tablets) or in their place (phones) a
 * second pane shows the archived chats; a chat itself opens as its own screen. The tab fragments
 * and many other screens reach it through its static members. It also shows the progress of the
 * media restore that RestoreMediaService reports after a restore. Opening it registers the push
 * token with the server (RegistrationIntentService).
 */
public class AppmainTabpager extends BaseActivity {

    /** Sent by the call screens and the contact lists with a chat's extras: the chat with that contact opens. */
    public static final String BROADCAST = "com.galsano.letchat.Appmainfragment";

    public static boolean isOPened = false;
    public static boolean isArchieveVisible = false;
    public static AppmainTabpager parentActivity;
    public static DrawerLayout drawer;
    public static View mToolbarContainer;
    public static Toolbar toolbar;
    public static PagerSlidingTabStrip tabs;
    public static View chatlist, chatscreen;
    /** The deals badge on the toolbar, and the number it shows. */
    public static TextView notifCount;
    public static int dealCount = 0;
    private static TextView tv_restore_progress;

    private ViewPager pager;

    @Override
    protected int getLayoutResource() {
        return R.layout.appmain_tabpager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOPened = true;
        parentActivity = this;
        // The media folders ("uandmedirectorypath", which screens and rows read directly) exist from here on.
        com.galsano.letchat.utils.MethodHelper.getRootPath(this);
        tv_restore_progress = (TextView) findViewById(R.id.tv_restore_progress);
        startService(new Intent(this, RegistrationIntentService.class));
        // Local data maintenance: texts stored since the last start are stored encrypted, and the
        // media of an old install's "LetChat" folder move to the current folders, once.
        startService(new Intent(this, com.galsano.letchat.services.ChatEncryptService.class));
        if (!com.galsano.letchat.utils.MethodHelper.isFoldersSynced(this)) {
            startService(new Intent(this, com.galsano.letchat.services.SyncFoldersServices.class));
        }
        // The phone book's changes since the last contact sync (unless that sync still runs), and the
        // recommended friends: app users who have this user's number.
        if (!MethodHelper.isServiceRunning(this, NewMobileContactService.class.getName())) {
            startService(new Intent(this, NewRefreshContactSync.class));
        }
        startService(new Intent(this, RecommendedContactService.class));
        // The rate-the-app reminder is armed once; Alaramreceiver keeps "INITIAL" from then on.
        if (!android.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("INITIAL", false)) {
            sendBroadcast(new Intent(this, com.galsano.letchat.broadcastreceivers.Alaramreceiver.class).putExtra("INITIAL", true));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarContainer = findViewById(R.id.toolbar_container);
        chatlist = findViewById(R.id.chatlist);
        chatscreen = findViewById(R.id.chatscreen);
        chatscreen.setVisibility(Util.getDevice(this) ? View.VISIBLE : View.GONE);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((android.widget.ListView) findViewById(R.id.slidelist_drawer)).setAdapter(new SlidePanelAdapter(this));

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new NavigationAdapter(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        // A new tab shows the toolbar again, wherever the last list had scrolled it.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mToolbarContainer.animate().translationY(0).start();
            }
        });
        registerReceiver(chatReceiver, new IntentFilter(BROADCAST));
        dealCount = UandMeApplication.getDBInstance(this).getMyDealWallCount();
        openChatFrom(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openChatFrom(intent.getExtras());
    }

    /**
     * Extras naming a chat (from a call or a notification) open it.
     */
    private void openChatFrom(Bundle extras) {
        if (extras != null && extras.getString("contactNumber") != null) {
            replaceSecondFragment(extras);
        }
    }

    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openChatFrom(intent.getExtras());
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appmain, menu);
        View count = menu.findItem(R.id.action_mydeals).getActionView();
        notifCount = (TextView) count.findViewById(R.id.badge_notification_1);
        notifCount.setText(String.valueOf(dealCount));
        notifCount.setVisibility(dealCount > 0 ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the chats' search screen; the Groups, Channels and Coworkers tabs (1-3) filter in the item's own field (their inflateSearch)
        if (item.getItemId() == R.id.action_search && (pager.getCurrentItem() == 0 || pager.getCurrentItem() == 4)) {
            startActivity(new Intent(this, ChatlistSearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a chat in place of the one open (one chat screen at a time); bundle holds the extras
     * ChatScreenActivity reads (contactName, contactNumber, chatType...).
     */
    public void replaceSecondFragment(Bundle bundle) {
        Intent intent = new Intent(this, ChatScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows the archived chats in the second pane (in place of the tabs on a phone).
     */
    public void replaceArchiveFragment(Bundle bundle) {
        ArchivedChatActivity archived = new ArchivedChatActivity();
        archived.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.chatscreen, archived).commitAllowingStateLoss();
        isArchieveVisible = true;
        chatscreen.setVisibility(View.VISIBLE);
        if (!Util.getDevice(this)) {
            chatlist.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the second pane and shows the tabs again.
     */
    public void removeSecondFrag() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment second = manager.findFragmentById(R.id.chatscreen);
        if (second != null) {
            manager.beginTransaction().remove(second).commitAllowingStateLoss();
        }
        isArchieveVisible = false;
        chatlist.setVisibility(View.VISIBLE);
        chatscreen.setVisibility(Util.getDevice(this) ? View.VISIBLE : View.GONE);
    }

    /** A chat opens as a screen of its own: back from it, an empty second pane (a channel's chat hid the tabs for it) gives way to the tabs. */
    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportFragmentManager().findFragmentById(R.id.chatscreen) == null) {
            removeSecondFrag();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (isArchieveVisible) {
            removeSecondFrag();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chatReceiver);
        tv_restore_progress = null;
        isOPened = false;
        if (parentActivity == this) {
            parentActivity = null;
        }
    }

    /**
     * The tabs. The chats tab's title counts the chats with unread messages.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            String title = getPageTitle(position).toString();
            switch (position) {
                case 1:
                    return GroupChatImageActivity.newInstance(position, title);
                case 2:
                    return Channels.newInstance(position, title);
                case 3:
                    return CoworkerContactsFragment.newInstance(position, title);
                case 4:
                    return MenuFragment.newInstance(position, title);
                default:
                    return ChatListFragment.newInstance(position, title);
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position > 0) {
                int[] titles = {0, R.string.tab_groups, R.string.tab_channels, R.string.tab_coworkers, R.string.tab_menu};
                return getString(titles[position]);
            }
            int unread = 0;
            for (ChatOverview chat : UandMeApplication.getDBInstance(AppmainTabpager.this).getChatListOverview()) {
                if (chat.getUnreadCount() > 0) {
                    unread++;
                }
            }
            String title = getString(R.string.tab_chats);
            return unread > 0 ? title + " (" + unread + ")" : title;
        }
    }

    /**
     * Single instance bound to the main Looper, so onReceiveResult runs on the UI thread. Result
     * code 1711 carries the percentage under PROGRESS (-1 for an item skipped) and the size text
     * under MAX.
     */
    public static class MediaRestoreProgressReceiver extends ResultReceiver {
        private static MediaRestoreProgressReceiver mediaRestoreProgressReceiver;

        public static synchronized MediaRestoreProgressReceiver getInstance() {
            if (mediaRestoreProgressReceiver == null) {
                mediaRestoreProgressReceiver = new MediaRestoreProgressReceiver(new Handler(Looper.getMainLooper()));
            }
            return mediaRestoreProgressReceiver;
        }

        private MediaRestoreProgressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            int progress = resultData.getInt(UIBroadcastKey.PROGRESS.toString());
            if (resultCode != 1711 || progress < 0 || tv_restore_progress == null) {
                return;
            }
            tv_restore_progress.setText("Restoring media (" + progress + "%) "
                    + resultData.getString(UIBroadcastKey.MAX.toString()));
            tv_restore_progress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /** The loader of each YouTube thumbnail shown in a chat (the YouTube rows point it at their video). */
    public static final java.util.Map<com.google.android.youtube.player.YouTubeThumbnailView, com.google.android.youtube.player.YouTubeThumbnailLoader> thumbnailViewToLoaderMap =
            new java.util.HashMap<com.google.android.youtube.player.YouTubeThumbnailView, com.google.android.youtube.player.YouTubeThumbnailLoader>();

    /**
     * Shows the user's own wall posts in the second pane (tablets; the wall opens them from a post).
     */
    public void replaceMyPostsWallFragment(Bundle bundle) {
        showWallFragment(MyPostsFragment.class.getName(), bundle);
    }

    /** Shows a contact's (or an official account's) wall posts in the second pane. */
    public void replaceUserPostsWallFragment(Bundle bundle) {
        showWallFragment(UserPostsFragment.class.getName(), bundle);
    }

    private void showWallFragment(String fragmentClass, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass, bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.chatscreen, fragment).commitAllowingStateLoss();
        isArchieveVisible = true;
        chatscreen.setVisibility(View.VISIBLE);
        if (!Util.getDevice(this)) {
            chatlist.setVisibility(View.GONE);
        }
    }
}
