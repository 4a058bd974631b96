/*
 * Receives an alarm intent with a contact number and a flag, and deletes every chat row the
 * database returns for that number and flag. After each deletion it checks whether the contact
 * still has a last message. If none is left, it inserts a CLEAR_CHAT placeholder message and a
 * chat-list entry for it. Otherwise it rebuilds the chat overview from the remaining last message.
 * Each branch broadcasts UI updates so open screens refresh.
 */
package com.galsano.letchat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.OperationType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.List;

public class SelfDistrictiveAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            UandMeDbHelper dbInstance = UandMeApplication.getDBInstance(context);
            // Both extras must be present: a missing fromChat or selfDistNumber throws a
            // NullPointerException, which the outer catch prints, and nothing is deleted.
            String selfDistNumber = intent.getStringExtra("selfDistNumber");
            String fromChat = intent.getStringExtra("fromChat");
            boolean isFromChat = false;
            // Only the string "1", in any letter case, selects chat-origin rows; any other value
            // passes false.
            if(fromChat.equalsIgnoreCase("1")){
                isFromChat = true;
            }

            // An empty list means no deletion and no broadcast.
            List<Long> chatIds = dbInstance.getSelfDistChatIds(selfDistNumber,isFromChat);
            if(chatIds.size()>0){
                for (long chatId:chatIds){
                    dbInstance.deleteChat(chatId);
                    // Looked up after each delete, so it reflects only the messages still stored
                    // for the number.
                    ChatData chatDataByContact = dbInstance.getChatByContactLastMsg(selfDistNumber);

                    long overViewId = -1;
                    // The overview id comes from the second "/"-separated part, e.g. "a/42" looks
                    // up "42". With a trailing "x/", split drops the empty part, so split[1]
                    // throws and the catch ends the loop.
                    if (selfDistNumber.contains("/")){
                        String[] split = selfDistNumber.split("/");
                        String number = split[1];
                        if (number!=null && !TextUtils.isEmpty(number)){
                            overViewId  =   dbInstance.getIdByNumber(number);
                        }
                    }

                    if (chatDataByContact ==null){
                        // The current time in milliseconds serves as the placeholder's message id.
                        Long messageid =  System.currentTimeMillis();
                        String mGMTDate = DateUtil.currentGMTDateString();
                        ChatData mChatData = new ChatData(messageid, selfDistNumber,
                                "", mGMTDate, ChatType.CHAT_SINGLE.toString(),
                                MediaType.CLEAR_CHAT.toString(), 1, 1,
                                0, 0, 0, MessageStatus.DELIVERED.toString(), "",
                                "", "", 0, 0,"",false);


                        long id = dbInstance.insertChat(mChatData);
                        Util.broadcastUIIntent(UandMeApplication.mInstance, selfDistNumber, id, mChatData, OperationType.ADD_TEXT_MSG);


                        // Now add chat to chat overview and it will be added to Recent/Chat list
                        ChatOverview mChatOverview = MethodHelper.buildChatOverview(mChatData,dbInstance);

                        if(mChatOverview!=null) {
                            // overViewId stays -1 unless the number lookup ran and returned a
                            // positive id, so the built overview keeps its own id otherwise.
                            if(overViewId>0){
                                mChatOverview.setId(overViewId);
                            }
                            long mChatId = dbInstance.insertChatListData(mChatOverview);
                            Util.broadcastUIIntentChatList(UandMeApplication.mInstance, selfDistNumber, mChatId, mChatOverview, OperationType.ADD_TEXT_MSG_CHATLIST);


                        }



                    }else {
                        // The contact still has messages, so the UI is only told to remove the
                        // deleted chat id, and the overview is refreshed from the last remaining
                        // message.
                        Util.broadcastUIIntent(UandMeApplication.mInstance, selfDistNumber, chatId, null, OperationType.DELETE);

                        ChatOverview mChatOverview = MethodHelper.buildChatOverview(chatDataByContact,dbInstance);
                        if(mChatOverview!=null) {
                            if(overViewId>0){
                                mChatOverview.setId(overViewId);
                            }
                            long id  =   dbInstance.updateChatOverView(mChatOverview);
                            Util.broadcastUIIntentChatList(UandMeApplication.mInstance, "", id, mChatOverview, OperationType.ADD_TEXT_MSG_CHATLIST);

                        }
                    }
                }
            }
        }catch (Exception e){
            // An exception stops the remaining chat ids, but rows already deleted stay deleted.
            e.printStackTrace();
        }
    }
}
