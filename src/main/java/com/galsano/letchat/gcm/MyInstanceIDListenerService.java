/*
 * Reacts to a Firebase token refresh by reading the current token and, if it is non-empty,
 * reporting it to the backend through sendGCMServiceReq with the UpdateDeviceId method. The
 * request sends the token together with device and contact values from MethodHelper. Only a Status
 * of Success in the JSON reply causes the token to be stored locally through updateGCMId.
 */
package com.galsano.letchat.gcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.utils.MethodHelper;

import org.json.JSONObject;

/**
 * Sends the refreshed Firebase token to the server.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try {

            final String token = FirebaseInstanceId.getInstance().getToken();
            // A null or empty token is skipped, and nothing is reported.
            if(token!=null && !TextUtils.isEmpty(token))
            {
                sendGCMServiceReq("UpdateDeviceId",token);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * This will send gcm registration id to server and
     * get outcome
     * @param msgReq the service method name
     * @param DeviceId the registration id
     * @return the server response
     */
    public  String sendGCMServiceReq(String msgReq,String DeviceId) {
        // Returned as an empty string when DeviceId is null or empty, or when an exception is
        // thrown before the reply is assigned.
        String msgResponse = "";
        try {
            if(DeviceId!=null && DeviceId.length() > 0){
                JSONObject obj = null;
                obj = new JSONObject();
                obj.put("DeviceId", DeviceId);
                obj.put("ImeiNo", MethodHelper.getIMEI(this));
                obj.put("MobileNo", MethodHelper.getMasterContact(this));

                // Any failure in the request or in parsing the reply is caught below and only
                // printed, so the stored GCM id stays unchanged.
                msgResponse =  MethodHelper.getServiceResponse_ClientMsgs(obj , msgReq);
                if (msgResponse != null && !TextUtils.isEmpty(msgResponse)) {
                    JSONObject jsa = new JSONObject(msgResponse);
                    if (jsa != null && jsa.length() > 0) {

                        if(jsa.has("Status"))
                        {
                            String Status = jsa.getString("Status");
                            if(Status!=null && !TextUtils.isEmpty(Status))
                            {
                                // The comparison ignores case, so SUCCESS or success also updates
                                // the stored id.
                                if (Status.equalsIgnoreCase("Success")) {
                                    UandMeApplication.getDBInstance(this).updateGCMId(DeviceId);
                                }
                            }
                        }

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return msgResponse;
    }

}
