/*
 * Drives the app's voice and video call screens against Bob's calling client, which the test plays
 * itself: send posts signals from Bob to this phone, and toBob polls for the ones the phone sends
 * him. setUp stores this phone's number and registration flag, adds Bob as a contact, grants
 * microphone access and binds a freshly created SinchService so that the call screens connect to
 * it. Each test then builds a screen, waits on signals or view state with People.await, presses
 * buttons, and checks both the signals Bob receives and the last chat row stored under Bob's id,
 * which holds the call log entry. A signal carries type, callId, from and video, and a hang-up may
 * also carry a cause.
 */
package com.galsano.letchat.Videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.People;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ContactStatus;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.host.PhoneHost;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.PreferenceKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Calls between this phone and Bob's, whose calling client is played here by the backend
 * stand-in's signal calls (SinchSend / SinchPoll), as the other phone's client makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private Application app;
    private UandMeDbHelper db;
    /**
     * bobId is "35" + bob + "/" + bob; the same string is stored as Bob's contact id and is
     * queried in last(), so the two must stay identical.
     */
    private String me, bob, bobId;

    @Before
    public void setUp() throws Exception {
        Backend.up();
        me = People.other("Me");
        bob = People.other("Bob");
        bobId = "35" + bob + "/" + bob;
        app = RuntimeEnvironment.getApplication();
        // MasterContact is this phone's number; the invite assertions expect it as the "from" of
        // the signals Bob receives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me)
                .putBoolean(PreferenceKeys.IS_USER_REGISTERED_KEY, true).commit();
        db = UandMeApplication.getDBInstance(app);
        db.insertProfile(me, "35" + me, "91", "");
        db.insertContact(new ContactData(0, "Bob", bob, "", "1", "", "", bobId, 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "91" + bob, "on", "on", "on", "on", "ANDROID", 0, "on"));
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        Service.bind(app);
    }

    /** The calling service as the phone has it: created once, bound by the call screens. */
    static class Service {
        /**
         * Creates the service once and registers its onBind binder for the SinchService component,
         * so a bindService call aimed at that component gets this same binder; every screen in the
         * test therefore shares one service.
         */
        static void bind(Application app) {
            SinchService service = Robolectric.buildService(SinchService.class).create().get();
            ComponentName cn = new ComponentName(app, SinchService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn,
                    service.onBind(new Intent()));
        }
    }

    @Test
    public void voiceCallToAContactRingsConnectsAndHangsUpOnBothPhones() throws Exception {
        // With isFromNotif set, setting up the screen places the call on its own; the next lines
        // only wait for the invite Bob receives.
        ActivityController<CallScreenActivity> screen = Robolectric.buildActivity(CallScreenActivity.class,
                new Intent(app, CallScreenActivity.class).putExtra("contactName", "Bob").putExtra("contactNumber", bob)
                        .putExtra("isFromNotif", true)).setup();
        CallScreenActivity call = screen.get();
        JSONObject invite = toBob("call");
        assertEquals(me, invite.getString("from"));
        assertEquals("Bob", text(call, R.id.remoteUser));
        // "Calling" while the call is set up; once it has reached the other side the screen may show its state
        People.await(() -> "Calling".equals(text(call, R.id.callState)) || "PROGRESSING".equals(text(call, R.id.callState)));

        // Bob answers with the invite's own callId; the screen then shows the running duration in
        // place of the call state.
        fromBob("answer", invite.getString("callId"), null);
        People.await(() -> call.findViewById(R.id.callDuration).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, call.findViewById(R.id.callState).getVisibility());

        call.findViewById(R.id.hangupButton).performClick();
        // Pressing hang-up sends Bob a hangup with cause HUNG_UP; after the screen finishes, a
        // chat row "Outgoing voice call" is stored under Bob's id.
        JSONObject hangup = toBob("hangup");
        assertEquals("HUNG_UP", hangup.getString("cause"));
        People.await(call::isFinishing);
        People.await(() -> last() != null && "Outgoing voice call".equals(last().getMessage()));
    }

    /** The call screen opened to call back is recreated (rotation) while ringing: it keeps that call and places no second one. */
    @Test
    public void callScreenRecreatedWhileRingingKeepsItsCall() throws Exception {
        ActivityController<CallScreenActivity> screen = Robolectric.buildActivity(CallScreenActivity.class,
                new Intent(app, CallScreenActivity.class).putExtra("contactName", "Bob").putExtra("contactNumber", bob)
                        .putExtra("isFromNotif", true)).setup();
        // The hangup sent after the recreate must carry the first invite's callId, which shows
        // that the new activity instance took over the call it already had.
        String first = toBob("call").getString("callId");
        screen.recreate();
        // Idling after the recreate lets the new instance finish the work it posted to the main
        // looper before the hang-up is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.hangupButton).performClick();
        assertEquals(first, toBob("hangup").getString("callId"));
    }

    @Test
    public void callToAContactWhoIsNotAUserEndsAtOnce() throws Exception {
        // Carol exists only as a local contact; the test sends no signal for her, so the screen
        // finishing by itself is the behaviour under test.
        String carol = People.newNumber();
        db.insertContact(new ContactData(0, "Carol", carol, "", "1", "", "", "35" + carol + "/" + carol, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", "91" + carol, "on", "on", "on", "on", "ANDROID", 0, "on"));
        ActivityController<CallScreenActivity> screen = Robolectric.buildActivity(CallScreenActivity.class,
                new Intent(app, CallScreenActivity.class).putExtra("contactName", "Carol").putExtra("contactNumber", carol)
                        .putExtra("isFromNotif", true)).setup();
        People.await(screen.get()::isFinishing);
    }

    @Test
    public void declinedCallOffersToCallAgain() throws Exception {
        ActivityController<CallScreenActivity> screen = Robolectric.buildActivity(CallScreenActivity.class,
                new Intent(app, CallScreenActivity.class).putExtra("contactName", "Bob").putExtra("contactNumber", bob)
                        .putExtra("isFromNotif", true)).setup();
        // Bob declines with cause DENIED; the screen finishes and starts DeclinedCallActivity,
        // which is read from the app-wide queue of started activities.
        fromBob("hangup", toBob("call").getString("callId"), "DENIED");
        People.await(screen.get()::isFinishing);
        Intent declined = shadowOf(app).getNextStartedActivity();
        assertEquals(DeclinedCallActivity.class.getName(), declined.getComponent().getClassName());
        DeclinedCallActivity after = Robolectric.buildActivity(DeclinedCallActivity.class, declined).setup().get();
        assertEquals("Bob", text(after, R.id.remoteUser));
        // Call back starts CallScreenActivity with Bob's number and isFromNotif true, the same
        // extras that make a call screen place its call at once.
        after.findViewById(R.id.ll_call_back).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(bob, again.getStringExtra("contactNumber"));
        assertTrue(again.getBooleanExtra("isFromNotif", false));
    }

    @Test
    @Config(shadows = PhoneHost.Microphone.class)
    public void voiceNoteHeldAfterADeclinedCallIsUploadedForTheContact() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Points uploads at the backend's files path so that the recorded note can be sent.
        UandMeApplication.server = Backend.URL + "/files/";
        DeclinedCallActivity declined = Robolectric.buildActivity(DeclinedCallActivity.class,
                new Intent(app, DeclinedCallActivity.class).putExtra("contactNumber", bob)).setup().get();
        View mic = declined.findViewById(R.id.ll_audio_record);
        // Pressing, then advancing the main looper clock by 3 s, then releasing gives a held time
        // of three seconds, which the stored row must report as duration 3.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Waits until the last chat row for Bob is an audio recording and the database marks it as
        // on the server, that is, until the upload has finished.
        People.await(() -> last() != null && MediaType.AUDIO_RECORD.toString().equals(last().getMediaType())
                && db.getChatById(last().getId()).isInServer());
        assertEquals(3, last().getDuration());
    }

    @Test
    public void incomingCallIsAnsweredFromTheNotificationAndDeclinedByTheButton() throws Exception {
        // A nanoTime-based callId keeps this call apart from any earlier one the service has seen.
        String first = "call-" + System.nanoTime();
        fromBob("call", first, null);
        Intent ring = awaitStarted(IncomingCallScreenActivity.class);
        IncomingCallScreenActivity incoming = Robolectric.buildActivity(IncomingCallScreenActivity.class, ring).setup().get();
        People.await(() -> "Bob".equals(text(incoming, R.id.remoteUser)));
        // The ringing notification uses id 999, and its first action is Answer; sending that
        // action's PendingIntent has the same effect as tapping it.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
        assertEquals("Answer", n.actions[0].title.toString());
        n.actions[0].actionIntent.send();
        // Peeking leaves the queue intact while waiting, and only the intent carrying CALL_ID, the
        // answered call screen, is then taken off.
        People.await(() -> { Intent i = shadowOf(app).peekNextStartedActivity(); return i != null && i.hasExtra("CALL_ID"); });
        Intent answered = shadowOf(app).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), answered.getComponent().getClassName());
        assertEquals(first, answered.getStringExtra("CALL_ID"));
        assertEquals(first, toBob("answer").getString("callId"));
        // Bob confirms the connection with established, after which the call screen is expected to
        // show its timer.
        fromBob("established", first, null);
        CallScreenActivity call = Robolectric.buildActivity(CallScreenActivity.class, answered).setup().get();
        People.await(() -> call.findViewById(R.id.callDuration).getVisibility() == View.VISIBLE);
        call.findViewById(R.id.hangupButton).performClick();
        assertEquals("HUNG_UP", toBob("hangup").getString("cause"));

        String second = "call-" + System.nanoTime();
        fromBob("call", second, null);
        IncomingCallScreenActivity again = Robolectric.buildActivity(IncomingCallScreenActivity.class,
                awaitStarted(IncomingCallScreenActivity.class)).setup().get();
        People.await(() -> "Bob".equals(text(again, R.id.remoteUser)));
        // Declining the second call sends a hangup with cause DENIED, and it is logged as "Missed
        // voice call".
        again.findViewById(R.id.declineButton).performClick();
        assertEquals("DENIED", toBob("hangup").getString("cause"));
        People.await(() -> last() != null && "Missed voice call".equals(last().getMessage()));
    }

    @Test
    public void incomingVideoCallShowsBothVideosSwitchesCameraAndEnds() throws Exception {
        String id = "call-" + System.nanoTime();
        fromBobVideo(id);
        VideoIncomingCall incoming = Robolectric.buildActivity(VideoIncomingCall.class,
                awaitStarted(VideoIncomingCall.class)).setup().get();
        People.await(() -> "Bob".equals(text(incoming, R.id.remoteUser)));
        incoming.findViewById(R.id.answerButton).performClick();
        Intent answered = awaitStarted(VideoScreenActivity.class);
        VideoScreenActivity video = Robolectric.buildActivity(VideoScreenActivity.class, answered).setup().get();
        assertEquals("answer", toBob("answer").getString("type"));
        fromBob("established", id, null);
        // The local video view is expected to hold a single TextView naming the active camera, so
        // tapping the camera icon must change it from Front to Back.
        android.view.ViewGroup local = video.findViewById(R.id.localVideo);
        People.await(() -> local.getChildCount() == 1);
        assertEquals("Front camera", ((TextView) local.getChildAt(0)).getText().toString());
        video.findViewById(R.id.iv_camera).performClick();
        assertEquals("Back camera", ((TextView) local.getChildAt(0)).getText().toString());
        video.findViewById(R.id.hangupButton).performClick();
        assertEquals("HUNG_UP", toBob("hangup").getString("cause"));
        People.await(() -> last() != null && "Incoming video call".equals(last().getMessage()));
    }

    /** A video call from a number that is no contact of the phone: its ringing screen closes (as the voice one does). */
    @Test
    public void videoCallFromAnUnknownNumberClosesItsScreen() throws Exception {
        // Dan is only given a number here and is never stored as a contact, so this call comes
        // from someone the phone does not know.
        String stranger = People.other("Dan");
        JSONObject signal = new JSONObject().put("type", "call").put("callId", "call-" + System.nanoTime())
                .put("from", stranger).put("video", true);
        // Sent directly rather than through send, because that helper always signs a signal as
        // Bob.
        Backend.http("/SinchSend", "From=" + stranger + "&To=" + me + "&Signal=" + URLEncoder.encode(signal.toString(), "UTF-8"));
        VideoIncomingCall incoming = Robolectric.buildActivity(VideoIncomingCall.class,
                awaitStarted(VideoIncomingCall.class)).setup().get();
        People.await(incoming::isFinishing);
    }

    /** The chat screen's Video call places the call, its screen started "fromchat"; Bob declines, and Call again is offered. */
    @Test
    public void videoCallFromTheChatIsDeclinedAndOffersToCallAgain() throws Exception {
        ActivityController<com.galsano.letchat.ChatScreenActivity> chat = Robolectric.buildActivity(com.galsano.letchat.ChatScreenActivity.class,
                new Intent(app, com.galsano.letchat.ChatScreenActivity.class).putExtra("contactNumber", bob).putExtra("contactName", "Bob")).setup();
        // Choosing Video call from the chat menu places the call before the video screen is built:
        // that screen's intent already carries the invite's callId and fromchat set to Bob's
        // number.
        shadowOf(chat.get()).clickMenuItem(R.id.action_video_call);
        Intent started = awaitStarted(VideoScreenActivity.class);
        JSONObject invite = toBob("call");
        assertTrue(invite.getBoolean("video"));
        assertEquals(bob, started.getStringExtra("fromchat"));
        assertEquals(invite.getString("callId"), started.getStringExtra("CALL_ID"));
        VideoScreenActivity video = Robolectric.buildActivity(VideoScreenActivity.class, started).setup().get();
        fromBob("hangup", invite.getString("callId"), "DENIED");
        People.await(video::isFinishing);
        awaitStarted(VideoDeclinedCallActivity.class);
        // Takes the chat screen through its teardown so it does not outlive the test.
        chat.pause().stop().destroy();
    }

    /** The video call screen opened to call back is recreated (rotation) while ringing: it keeps that call and places no second one. */
    @Test
    public void videoScreenRecreatedWhileRingingKeepsItsCall() throws Exception {
        ActivityController<VideoScreenActivity> screen = Robolectric.buildActivity(VideoScreenActivity.class,
                new Intent(app, VideoScreenActivity.class).putExtra("contactNumber", bob).putExtra("isFromNotif", true)).setup();
        String first = toBob("call").getString("callId");
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.hangupButton).performClick();
        assertEquals(first, toBob("hangup").getString("callId"));
    }

    /** The video call screen destroyed during a call (rotation) stops its call timer. */
    @Test
    public void videoScreenDestroyedDuringACallStopsItsTimer() throws Exception {
        ActivityController<VideoScreenActivity> screen = Robolectric.buildActivity(VideoScreenActivity.class,
                new Intent(app, VideoScreenActivity.class).putExtra("contactNumber", bob).putExtra("isFromNotif", true)).setup();
        VideoScreenActivity video = screen.get();
        fromBob("answer", toBob("call").getString("callId"), null);
        People.await(() -> video.findViewById(R.id.callDuration).getVisibility() == View.VISIBLE);
        // recreate() destroys the instance held in video. Its duration text is cleared, and 3 s of
        // looper time pass; a timer still running on that instance would write a new duration, so
        // the text must stay empty.
        screen.recreate();
        ((TextView) video.findViewById(R.id.callDuration)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(video, R.id.callDuration));
    }

    /** The microphone muted on the video call screen and its speaker are given back when the call ends. */
    @Test
    public void videoCallEndedGivesBackTheMicrophoneAndSpeaker() throws Exception {
        VideoScreenActivity video = Robolectric.buildActivity(VideoScreenActivity.class,
                new Intent(app, VideoScreenActivity.class).putExtra("contactNumber", bob).putExtra("isFromNotif", true)).setup().get();
        toBob("call");
        // Muting sets the AudioManager microphone mute; after the hang-up both that mute and the
        // speakerphone must be off again.
        video.findViewById(R.id.icon_mute).performClick();
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        video.findViewById(R.id.hangupButton).performClick();
        assertEquals(false, audio.isMicrophoneMute());
        assertEquals(false, audio.isSpeakerphoneOn());
    }

    /**
     * Returns the last of Bob's chat rows, or null when there are none; callers check for null
     * before reading the row.
     */
    private ChatData last() {
        List<ChatData> chats = db.getChatsByContact(bobId);
        return chats.isEmpty() ? null : chats.get(chats.size() - 1);
    }

    /**
     * Waits until the head of the app's started-activity queue is the given screen, peeking so
     * that nothing is removed while waiting, and then takes that intent off.
     */
    private Intent awaitStarted(Class<?> screen) throws Exception {
        People.await(() -> { Intent i = shadowOf(app).peekNextStartedActivity(); return i != null
                && screen.getName().equals(i.getComponent().getClassName()); });
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next signal of this type Bob's calling client receives. */
    private JSONObject toBob(String type) throws Exception {
        // Up to 200 polls with 50 ms sleeps, about 10 s in all. Idling the main looper between
        // polls lets screen code posted there run and send its signal. Signals of other types in a
        // batch are skipped.
        for (int i = 0; i < 200; i++) {
            JSONArray signals = new JSONArray(Backend.http("/SinchPoll", "User=" + bob));
            for (int j = 0; j < signals.length(); j++) {
                if (type.equals(signals.getJSONObject(j).getString("type"))) return signals.getJSONObject(j);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("Bob got no " + type);
    }

    private void fromBob(String type, String callId, String cause) throws Exception {
        send(new JSONObject().put("type", type).put("callId", callId).put("from", bob).put("video", false), cause);
    }

    private void fromBobVideo(String callId) throws Exception {
        send(new JSONObject().put("type", "call").put("callId", callId).put("from", bob).put("video", true), null);
    }

    private void send(JSONObject signal, String cause) throws Exception {
        // The cause is added only when one is given, so answer, call and established signals carry
        // none.
        if (cause != null) signal.put("cause", cause);
        // The JSON is URL-encoded because it travels as the Signal form field next to From and To.
        Backend.http("/SinchSend", "From=" + bob + "&To=" + me + "&Signal=" + URLEncoder.encode(signal.toString(), "UTF-8"));
    }
}
