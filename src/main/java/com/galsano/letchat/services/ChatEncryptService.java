/*
 * Walks three row sets from the local database (chat messages, chat-list entries and wall posts)
 * and writes each row's text back through the matching update method, keyed by the row's id. The
 * passes run in that order. A null or empty list just skips its pass, and any exception is printed
 * and ends the remaining passes.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Intent;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.MyWall;

import java.util.List;

public class ChatEncryptService extends IntentService {

    public ChatEncryptService() {
        super("");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);

            List<ChatData> chatDatas = dbHelper.getEncryptedChatList();
            if (chatDatas != null && chatDatas.size() > 0) {
                for (ChatData chatData : chatDatas) {
                    dbHelper.updateChatEncryptedMsg(chatData.getId(), chatData.getMessage());
                }
            }

            // Runs even when the chat pass found nothing to update.
            List<ChatOverview> chatOverviews = dbHelper.getEncryptedChatListOverview();
            if (chatOverviews != null && chatOverviews.size() > 0) {
                for (ChatOverview chatOverview : chatOverviews) {
                    dbHelper.updateChatOverViewEncryptedMsg(chatOverview.getId(), chatOverview.getLastUserMsg());
                }
            }

            List<MyWall> myWalls = dbHelper.getEncryptedMyWallList();
            if (myWalls != null && myWalls.size() > 0) {
                for (MyWall myWall : myWalls) {
                    dbHelper.updateMyWallEncryptedDesc(myWall.getId(), myWall.getDescription());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
