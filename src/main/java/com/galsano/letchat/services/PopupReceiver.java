/*
 * Turns a popup broadcast into a popup on screen, after refreshing the app badge. It reads the
 * "id", "isMention", "isFromReply" and "replyNumber" extras and then takes one of three routes. If
 * a stored update version differs from the installed one, it refreshes the header or opens the
 * main tab pager. If the message is a mention, it shows the mentions popup unless the chat screen
 * is open on the same contact. Otherwise it shows the message popup. When the target popup is
 * already the top activity, it sends that activity a broadcast instead of restarting it, and at
 * the end it closes open system dialogs.
 */
package com.galsano.letchat.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.MentionsPopupActivity;
import com.galsano.letchat.ShowPopupActivity;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import java.util.List;

public class PopupReceiver extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only the front task is requested; isOnTop looks at that task's top activity to
            // decide between broadcasting and starting an activity.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            // -1 stands for a missing id and is passed on unchanged to whichever popup is shown.
            long id = intent.getLongExtra("id", -1);
            boolean isMention = false;
            boolean isFromReply = false;
            String replyNumber = "";
            if (intent.hasExtra("isMention")) {
                isMention = intent.getBooleanExtra("isMention", false);
            }
            if (intent.hasExtra("isFromReply")) {
                isFromReply = intent.getBooleanExtra("isFromReply", false);
            }
            if (intent.hasExtra("replyNumber")){
                replyNumber = intent.getStringExtra("replyNumber");
            }
            // The badge is refreshed before routing, so it happens on every route that reaches
            // this point.
            MqttClientService.setBadge(context);
            if (isFromReply) {
                // Only replies clear all notifications; mentions and plain messages leave them in
                // place.
                MethodHelper.clearAllNotification(context);
            }

            UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(context);
            String updateVersion = dbHelper.getUpdateVersion();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pInfo.versionName;
            // The update route wins over both the mention and the message routes. It applies when
            // the stored version is non-empty and differs ignoring case, e.g. stored "2.1" against
            // installed "2.0"; "2.0" against "2.0" falls through to the checks below.
            if (updateVersion != null && !TextUtils.isEmpty(updateVersion)
                    && !versionName.equalsIgnoreCase(updateVersion)) {
                // If the popup is already showing, a "refreshheader" broadcast carries the new
                // version to it; otherwise the main tab pager is started.
                if(isOnTop(taskInfo, "com.galsano.letchat.ShowPopupActivity")) {
                    Intent in_loadCoworkers = new Intent("refreshheader");
                    in_loadCoworkers.putExtra("versionName",updateVersion);
                    UandMeApplication.mInstance.sendBroadcast(in_loadCoworkers);
                } else{
                    Intent _intent = new Intent(context, AppmainTabpager.class);
                    /*bringing app to foreground*/
                    _intent.putExtra("isFromNotif",true);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // NEW_TASK is needed because a receiver's context is not an activity; with
                    // CLEAR_TASK the existing task is replaced.
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(_intent);
                }
            } else if (isMention) {
                // The mention popup is suppressed only when toID is non-empty and equals the
                // contact open in ChatScreenActivity. For example, toID "a1" with chattoId "a1"
                // shows nothing, while a missing extra, an empty toID or "b2" shows the popup.
                if (intent.hasExtra("toID")){
                    String toID = intent.getStringExtra("toID");
                    String chattoId = ChatScreenActivity.toUandMeId;
                    if (toID == null || TextUtils.isEmpty(toID)){
                        mentionPopup(taskInfo, context, isMention, id);
                    }else if (chattoId == null || !(toID.equals(chattoId))){
                        mentionPopup(taskInfo, context, isMention, id);
                    }
                }else{
                    mentionPopup(taskInfo, context, isMention, id);
                }
            }else {
                // Same broadcast-or-start choice as for mentions, but the reply extras are
                // forwarded here too.
                if (isOnTop(taskInfo, "com.galsano.letchat.ShowPopupActivity")) {
                    Intent nintent = new Intent("com.galsano.letchat.popupreceiver");
                    nintent.putExtra("isFromNotif", true);
                    nintent.putExtra("isMention", isMention);
                    nintent.putExtra("id", id);
                    nintent.putExtra("isFromReply", isFromReply);
                    nintent.putExtra("replyNumber", replyNumber);
                    context.sendBroadcast(nintent);
                }else {
                    Intent _intent = new Intent(context, ShowPopupActivity.class);
                    /*bringing app to foreground*/
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _intent.putExtra("isMention", isMention);
                    _intent.putExtra("isFromNotif", true);
                    _intent.putExtra("isFromReply", isFromReply);
                    _intent.putExtra("replyNumber", replyNumber);
                    _intent.putExtra("id", id);
                    context.startActivity(_intent);
                }
            }

			/*closing open system dialogs such as the notification shade*/
			Intent it = new Intent (Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// Sent last on every route, so the popup is not left behind the notification shade.
			context.sendBroadcast(it);
		}
        catch(Exception e) {
            // Any failure is printed and swallowed, and the steps after it, including closing
            // dialogs, are skipped.
            e.printStackTrace();
        }
	}

    /**
     * Broadcasts to the open mentions popup or starts it fresh; reply extras are not forwarded
     * here, and its own exceptions are caught separately.
     */
    private void mentionPopup(List<ActivityManager.RunningTaskInfo> taskInfo, Context context, boolean isMention, long id) {
        try {
            if (isOnTop(taskInfo, "com.galsano.letchat.MentionsPopupActivity")) {
                Intent nintent = new Intent("com.galsano.letchat.mpopupreceiver");
                nintent.putExtra("isFromNotif", true);
                nintent.putExtra("isMention", isMention);
                nintent.putExtra("id", id);
                context.sendBroadcast(nintent);
            } else {
                Intent _intent = new Intent(context, MentionsPopupActivity.class);
                /*bringing app to foreground*/
                _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _intent.putExtra("isMention",isMention);
                _intent.putExtra("isFromNotif",true);
                _intent.putExtra("id",id);
                context.startActivity(_intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean isOnTop(List<ActivityManager.RunningTaskInfo> taskInfo, String className) {
        // An empty task list gives false; otherwise the full class name of the top activity must
        // match exactly.
        return !taskInfo.isEmpty() && taskInfo.get(0).topActivity.getClassName().equals(className);
    }
}
