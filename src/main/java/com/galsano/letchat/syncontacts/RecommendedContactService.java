/*
 * Asks the server for the recommended friends of this device and number, passes a non-empty reply
 * to parseRecommendedContactsResponse with an empty contact map, and always clears the
 * recommended-sync flag.
 */
package com.galsano.letchat.syncontacts;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.LogLevel;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class RecommendedContactService extends IntentService {


    /**
     * Created empty for each intent and passed to the parser.
     */
    private HashMap<String, ContactData> contactsHashMap;

    public RecommendedContactService() {
        super("RecommendedContactService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.logMsg(LogLevel.VERBOSE,"result", "RecommendedContactService onDestroy");

        // Clears the flag even when the service stopped without a request, such as when no network
        // was available.
        MethodHelper.saveRecomContactAsyncStatus(this, false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        contactsHashMap=new HashMap<>();

        if (Util.isNetworkAvailable(this)){
            readContacts(RecommendedContactService.this);
        }else {
            stopSelf();
        }
    }

    /**
     * This method is used for get Recommended friends list
     */
    private void readContacts(Context context){
        Util.logMsg(LogLevel.VERBOSE,"result","RecommendedContactService readContacts");

        String result = "";
        try {
            // A failed request leaves result as "", so the else branch runs instead of parsing.
            try
            {
                JSONObject obj = new JSONObject();
                obj.put("ImeiNo", MethodHelper.getIMEI(context));
                obj.put("MobileNo", MethodHelper.getMasterContact(context));
                // The client code is the fixed value "LETCHAT".
                obj.put("ClientCode","LETCHAT");

                result = MethodHelper.getServiceResponse_ClientMsgs(obj,"GetRecommendedFriends");

            } catch (Exception e){
                e.printStackTrace();
            }
            Util.logMsg(LogLevel.VERBOSE,"result","recom  " +result);

            if (result != null && !TextUtils.isEmpty(result)){
                MethodHelper.parseRecommendedContactsResponse(context, result,contactsHashMap);
            } else {
                MethodHelper.saveRecomContactAsyncStatus(context, false);
            }
        }catch (RuntimeException unex){
            unex.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs in every case, so after an empty reply the flag is cleared twice.
            MethodHelper.saveRecomContactAsyncStatus(context, false);
        }
    }

}
