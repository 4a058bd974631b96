/*
 * Scans incoming SMS for verification messages. Each message whose body contains "U&Me" or
 * "LETCHAT" has every non-digit stripped, and the remaining digits are broadcast as the "code"
 * extra to receivers inside this app only.
 */
package com.galsano.letchat.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class VerificationSMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            try {

                // "pdus" holds one byte[] per message part. Missing extras or a bad PDU raise an
                // exception, which is printed and ignored.
                Object[] messages = (Object[]) intent.getExtras().get("pdus");
                SmsMessage[] sms = new SmsMessage[messages.length];
                for (int n = 0; n < messages.length; n++) {
                    sms[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                }
                for (SmsMessage msg : sms) {
                    if (msg != null && (msg.getMessageBody().contains("U&Me") || msg.getMessageBody().contains("LETCHAT"))) {
                        // Every digit in the body is kept. Example: "Code: 12-34" yields "1234",
                        // and any other numbers in the text are joined into the code as well.
                        String verificationcode = msg.getDisplayMessageBody().replaceAll("\\D+", "");
                        Intent i = new Intent("com.galsano.letchat.broadcastreceivers.VerificationSMSReceiver");
                        // setPackage limits delivery of this broadcast to components of this app.
                        i.setPackage(context.getPackageName());
                        i.putExtra("code", verificationcode);
                        context.sendBroadcast(i);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
