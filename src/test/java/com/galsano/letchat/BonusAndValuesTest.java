package com.galsano.letchat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.MenuWebView;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.mqtt.letchat.MqttClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The LetChat values page in the web view, and a commission message opened by its broadcast; the server's
 *  notices reach their receivers through MqttClientService, a commission message also the notifications. */
@RunWith(RobolectricTestRunner.class)
public class BonusAndValuesTest {
    /**
     * The Robolectric application shared by every test here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesPageOpensOnTheConfiguredSite() throws Exception {
        Backend.up();
        UandMeApplication.website = Backend.URL + "/home";
        MenuWebView page = Robolectric.buildActivity(MenuWebView.class, new Intent().putExtra("letchatvalue", "letchatvalue")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals(Backend.URL + "/home/letchatvalue.php", shadowOf(web).getLastLoadedUrl());
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection()).getResponseCode());
    }

    @Test
    public void valuesPageTakesTheCodeFromTheAppAlone() {
        Robolectric.buildActivity(MenuWebView.class, new Intent().putExtra("letchatvalue", "letchatvalue")).setup();
        // Each receiver registered for "getotp" is reduced to its RECEIVER_NOT_EXPORTED bit, and
        // the distinct results must be exactly that flag. At least one receiver must exist, and
        // none may lack the flag; an empty list fails too.
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("getotp")).map(w -> w.flags & Context.RECEIVER_NOT_EXPORTED)
                .distinct().collect(Collectors.toList()));
    }

    @Test
    public void serverNoticesReachTheirReceiversWithWhatTheyRead() throws Exception {
        Backend.upWithPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.broker();
        People.reset();
        People.me("Amina");
        ServiceController<MqttClientService> mqtt = Robolectric.buildService(MqttClientService.class).create().startCommand(0, 1);
        try {
            // Polls up to 200 times, 50 ms apart, until publish succeeds, so the service is taken
            // as connected before notices are sent.
            for (int i = 0; i < 200 && !MqttClientService.publish("PING", new byte[]{0}); i++) Thread.sleep(50);
            Thread.sleep(2000); // the service subscribes this user's topic once connected
            // Every notice is addressed to the stored master number.
            String me = "MobileNo=" + MethodHelper.getMasterContact(app);
            Backend.http("/SendServerNotice", me + "&Kind=tac&otp=482913&otpcode=LC-4471&appCode=LetChat");
            // The stored TAC details are otp and otpcode joined by a comma.
            People.await(() -> "482913,LC-4471".equals(UandMeApplication.getDBInstance(app).getTofDetails()));
            // started() skips any ShowPopupActivity intent that comes before the expected screen.
            assertEquals(TacPopupActivity.class.getName(), started().getComponent().getClassName());

            Backend.http("/SendServerNotice", me + "&Kind=bonus&bonusHtmlMesg=Pairing bonus: 25 PW credited");
            // The intent is taken before the notification wait, because started() reads the next
            // started activity in order.
            Intent opened = started();
            People.await(() -> shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().stream().anyMatch(n -> "Bonus and commission".equals(String.valueOf(shadowOf(n).getContentText()))));
            // The screen is opened with exactly the intent the notice started.
            BonusReceiverActivity screen = Robolectric.buildActivity(BonusReceiverActivity.class, opened).setup().get();
            assertEquals(1, ((RecyclerView) screen.findViewById(R.id.lv_ptr)).getAdapter().getItemCount());
            // The stored message is looked up by the intent's msgId extra, which defaults to 0 if
            // it is missing.
            assertEquals("Pairing bonus: 25 PW credited", UandMeApplication.getDBInstance(app)
                    .getChatClientMesgByMqttId(opened.getLongExtra("msgId", 0)).getBonusHtmlMesg());
        } finally {
            // The service is destroyed in finally, so a failed assert does not leave it running
            // into other tests.
            mqtt.destroy();
        }
    }

    private Intent started() throws Exception {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] next = new Intent[1];
        // a new message's popup (ShowPopupActivity) may open before the screen the notice opens
        People.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && !next[0].getComponent().getClassName().equals(ShowPopupActivity.class.getName()));
        return next[0];
    }

    @Test
    public void commissionBroadcastOpensItsMessageAndAnUnknownOneShowsNone() {
        // The commission message is stored directly under MQTT id 4711, so the broadcast below can
        // refer to it.
        ChatData bonus = new ChatData();
        bonus.setMqttMessageId(4711);
        bonus.setChatType(ChatType.CHAT_CLIENT_MESSAGES.toString());
        bonus.setDate("2026-12-17T04:00:00");
        bonus.setMessage("Pairing bonus");
        bonus.setBonusHtmlMesg("<p>Pairing bonus: 25 PW credited</p>");
        UandMeApplication.getDBInstance(app).insertChat(bonus);

        // The id is sent as a long extra, 4711L.
        app.sendBroadcast(new Intent("com.galsano.letchat.BONUS_MESSAGE").putExtra("msgId", 4711L));
        // Idling delivers the broadcast, and the receiver then starts its activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        BonusReceiverActivity screen = Robolectric.buildActivity(BonusReceiverActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_ptr);
        assertEquals(1, list.getAdapter().getItemCount());
        // With one row listed, the empty label stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_result1).getVisibility());

        // Id 99 has no stored message, so the empty label must show.
        BonusReceiverActivity none = Robolectric.buildActivity(BonusReceiverActivity.class,
                new Intent(app, BonusReceiverActivity.class).putExtra("msgId", 99L)).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_result1).getVisibility());
    }
}
