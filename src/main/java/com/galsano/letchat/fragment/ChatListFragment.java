package com.galsano.letchat.fragment;

import android.support.v4.app.Fragment;

import com.galsano.letchat.model.ChatOverview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat list tab of the main screen. Its static state is shared with the rest of the app:
 * chatOverviewMap holds the chat overview rows by contact number.
 */
public class ChatListFragment extends Fragment {

    public static boolean isMinimized = false;
    public static boolean isInEditMode = false;
    public static boolean isfavourite = false;
    public static Map<String, ChatOverview> chatOverviewMap = new HashMap<String, ChatOverview>();
    /** The rows the chat list shows, and those left by its search filter. */
    public static List<ChatOverview> chatOverviewList = new ArrayList<ChatOverview>();
    public static List<ChatOverview> filterChatOverviewList = new ArrayList<ChatOverview>();
}
