/*
 * Reacts to connectivity broadcasts. When the device is online, it restarts the app's network work
 * on a background thread. That work starts the MQTT client for registered users, resumes the pull
 * of involved groups after verification, and restores media if a restore exists. It also compares
 * the installed version name with the stored one: on a mismatch, or when UandMeApplication.url is
 * unset, MQTT is stopped and AppVersionUpdateService runs instead. The public helper methods
 * report the active network's type as codes, and they share the cm and activeNetwork fields.
 */
package com.galsano.letchat.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.services.AppVersionUpdateService;
import com.galsano.letchat.services.GetInvolvedGroupsService;
import com.galsano.letchat.services.RestoreMediaService;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

public class NetworkChangeReceiver extends BroadcastReceiver implements Constants {

    /**
     * cm and activeNetwork are overwritten by every getConnectivityStatus or mobileConnectionType
     * call. They only hold the last lookup.
     */
    private ConnectivityManager cm;
    private NetworkInfo activeNetwork;
    private int state;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Offline or disconnecting broadcasts do nothing, so the services are only started once a
        // connection exists.
        if (isOnline(context)) {
            // onReceive runs on the main thread. The package and service checks run on a separate
            // thread instead, and any exception in them is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (MethodHelper.isUserRegistered(context)) {
                            // This check keeps a repeated connectivity broadcast from issuing
                            // another start for a client that is already running.
                            if(!MethodHelper.isServiceRunning(context, MqttClientService.class.getName())) {
                                context.startService(new Intent(context, MqttClientService.class));
                            }
                        }
                        // The involved data (groups, channels, events) that the verification could not pull
                        // without a network is pulled once the network is back.
                        if (MethodHelper.isMobileNumberVerified(context) && !MethodHelper.isGetInvolvedGroupTaskCompleted(context)
                                && !MethodHelper.isServiceRunning(context, GetInvolvedGroupsService.class.getName())) {
                            context.startService(new Intent(context, GetInvolvedGroupsService.class));
                        }

                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                context.getPackageName(), 0);
                        // Example: installed versionName "2.1" against a stored "2.0" stops MQTT
                        // and starts AppVersionUpdateService. If the stored version is null, this
                        // branch is skipped and the url check decides.
                        String version_no =  MethodHelper.getversion(context);
                        if(info!=null && version_no!=null && !info.versionName.equals(version_no)) {
                            MqttServiceDelegate.stopService(context);
                            context.startService(new Intent(context, AppVersionUpdateService.class));
                        }else if(UandMeApplication.url==null) {
                            MqttServiceDelegate.stopService(context);
                            context.startService(new Intent(context, AppVersionUpdateService.class));
                        }else{
                            MqttServiceDelegate.startService(context);
                        }
                        // The restore check comes last. It runs whichever MQTT branch was taken,
                        // and it is skipped if an earlier step threw.
                        if(MethodHelper.isRestoreExists()){
                            if(!MethodHelper.isServiceRunning(context, RestoreMediaService.class.getName())) {
                                context.startService(new Intent(context, RestoreMediaService.class));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * The device counts as online only if there is an active network that is both available and
     * connected. getActiveNetworkInfo returns null with no active network, which yields false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Maps the code from getConnectivityStatus to text: 1 is "Wifi enabled", 2 is "Mobile data
     * enabled", and 0 is "Not connected to Internet".
     */
    public String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == 1) {
            status = "Wifi enabled";
        } else if (conn == 2) {
            status = "Mobile data enabled";
        } else if (conn == 0) {
            status = "Not connected to Internet";
        }
        return status;
    }

    /**
     * Returns 1 for Wi-Fi and 2 for mobile. It returns 0 both with no active network and for any
     * other network type, such as Ethernet.
     */
    public int getConnectivityStatus(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return 1;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return 2;
        }
        return 0;
    }

    /**
     * Reads the type and subtype of the active network. It returns 0 when there is no active
     * network.
     */
    public int mobileConnectionType(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return 0;
        }
        int type = activeNetwork.getType();
        int subType = activeNetwork.getSubtype();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps

                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps

                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps

                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps

                    break;

                case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps

                    break;

                default:
                    break;
            }
        }
        return 0;
    }


}
