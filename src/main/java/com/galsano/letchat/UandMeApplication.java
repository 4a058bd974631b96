/*
 * Sets up process-wide state for the chat app and holds its shared avatar and request helpers. On
 * start it opens the database helper, reads the server addresses from it, and defers locale,
 * screen-state receiver and birthday-alarm setup to the main thread's message queue. After that
 * setup runs, it receives every activity's lifecycle callbacks and records the last stage reached.
 * It publishes online/offline presence and an idle setting when the main tab screen starts or
 * stops, and brings up the pattern lock when an activity starts after the app was backgrounded or
 * the screen went off. Static helpers draw avatars (a photo, or a coloured circle with initials)
 * through Glide, and lazily create the Volley queue and the database helpers.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.galsano.letchat.Videocalls.SinchService;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.passwordlock.PatternLockActivity;
import com.galsano.letchat.attachments.CropImage;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.LruBitmapCache;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SecurePreferences;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Registered as its own ActivityLifecycleCallbacks from the deferred setup in onCreate, so
 * activity callbacks reach it only after that runnable has run; onTrimMemory branches on the stage
 * those callbacks record in stateOfLifeCycle.
 */
public class UandMeApplication extends MultiDexApplication implements SharedKeys, Constants, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Both this and mInstance are set to the same object in onCreate; getInstance returns this
     * one, while Glide loads, the database helpers and the MQTT calls go through mInstance.
     */
    private static UandMeApplication appInstance;
    public static Application mInstance;
    /**
     * Filled from the database helper in every onCreate, so they hold whatever addresses were last
     * stored there.
     */
    public static String server, url, website;



    /**
     * Cached by getBKDBInstance and replaced whenever the backup database file is missing.
     */
    private static BackupRestoreDBhelper uandMeBackupDbHelper;
    public static String access_tockens = "";

    public static boolean isProfileScreenStarted = false;
    public static boolean isLoadAdds = false;
    private SinchService.SinchServiceInterface mSinchServiceInterface;
    /**
     * True only while "online" presence has been published for the main tab screen; every activity
     * start first resets it, and onActivityStopped sends "offline" only when it is set.
     */
    public static boolean isOnline = false;


    /**
     * Ten placeholder drawables for personal avatars; the display helpers in this class use only
     * the first entry as their error image.
     */
    public static int[] drawableArray = new int[]{R.drawable.default_blue, R.drawable.default_dark_blue, R.drawable.default_green, R.drawable.default_icon_oragng,
            R.drawable.default_icon_pink, R.drawable.default_icon_red, R.drawable.default_icon_yellow, R.drawable.default_light_green,
            R.drawable.default_light_orange, R.drawable.default_violet};


    /**
     * Group counterpart of drawableArray, likewise read here only at index 0.
     */
    public static int[] drawableGroupArray = new int[]{R.drawable.default_group_blue, R.drawable.default_group_d_blue, R.drawable.default_group_green,
            R.drawable.default_group_oragng, R.drawable.default_group_pink, R.drawable.default_group_red,
            R.drawable.default_group_yellow, R.drawable.default_group_l_green, R.drawable.default_group_orange, R.drawable.default_group_violet};
    /**
     * One database helper for the whole process, created in onCreate and created again by
     * getDBInstance after closeDBHelper has cleared it.
     */
    private static UandMeDbHelper uandMeDbHelper;
    /**
     * Raised on each activity start that gets past the lock check, and lowered when a memory trim
     * arrives after the last recorded stage was Stop.
     */
    public static boolean playstore = false;
    /**
     * Created once in onCreate; onActivityStarted and ScreenOffReceiver read the pattern_avail
     * flag only when this is non-null.
     */
    public static SecurePreferences prefs = null;
    /**
     * Set when the app leaves view (a trim after Pause or Stop, or screen off) and cleared when
     * any activity is destroyed; while it is set, the next activity start may bring up
     * PatternLockActivity.
     */
    public static boolean patternwasInBackground = false;
    /**
     * Starts true and is replaced from the "smscheck" preferences by the deferred setup, so reads
     * made before that runnable runs see this default.
     */
    public static boolean smsActive = true;
    /**
     * Volley queue built lazily by getRequestQueue and shared by addToRequestQueue,
     * cancelPendingRequests and getImageLoader.
     */
    private static RequestQueue mRequestQueue;
    public static String appName = "";
    /**
     * These three Live objects are only stored and returned; this class never creates them, so
     * they stay null until a caller uses the setters.
     */
    private LiveAuthClient mAuthClient;
    private LiveConnectClient mConnectClient;
    private LiveConnectSession mSession;
    private ImageLoader mImageLoader;
    private String activityClassName;
    String classname;
    Timer timer;

    /**
     * Tracks whether the idle setting was last sent as true, so SendGCMAsync alternates: true on
     * the first stop of the main tab screen, false on its next start, with no repeats in between.
     */
    private static boolean isIdle = false;

    public LiveAuthClient getAuthClient() {
        return this.mAuthClient;
    }

    public LiveConnectClient getConnectClient() {
        return this.mConnectClient;
    }

    public LiveConnectSession getSession() {
        return this.mSession;
    }

    public void setAuthClient(final LiveAuthClient authClient) {
        this.mAuthClient = authClient;
    }

    public void setConnectClient(final LiveConnectClient connectClient) {
        this.mConnectClient = connectClient;
    }

    public void setSession(final LiveConnectSession session) {
        this.mSession = session;
    }


    /**
     * Returns the cached flag, which is the default true until the deferred setup in onCreate has
     * read the stored value.
     */
    public static boolean isSmsActive() {
        return smsActive;
    }

    /**
     * Default tag for Volley requests added without one, so cancelPendingRequests with this tag
     * cancels them as a group.
     */
    private final String TAG = "UandMeApplication";

    /**
     * Name of the last activity lifecycle stage seen (Create, Start, Resume, Pause, Stop or
     * Destroy); onTrimMemory treats Stop and Pause differently.
     */
    public String stateOfLifeCycle = "";



    /**
     * Set by a trim after Stop or by screen off, and reset when any activity is created or
     * destroyed.
     */
    public boolean wasInBackground = false;
    public boolean pattern = true;

    @Override
    public void onCreate() {
        super.onCreate();

        isLoadAdds = true;
        // mInstance must be set before getDBInstance, which builds the helper from mInstance
        // rather than from its argument.
        mInstance = this;
        appInstance = this;


        uandMeDbHelper = getDBInstance(this);

        // Server, url and website come from the database, so the helper has to be open before
        // these reads.
        server = uandMeDbHelper.getServerUrl();
        url = uandMeDbHelper.getUrl();
        website = uandMeDbHelper.getWebsite();


        // Resolved before the deferred locale change, so the name uses the locale in effect at
        // launch.
        appName = getResources().getString(R.string.app_name);

        // Setup that can wait: posted to a Handler made on the main thread, it runs on a later
        // pass of the main message loop, after onCreate has returned.
        final Runnable load = new Runnable() {
            @Override
            public void run() {

                // A missing "sms_check" entry leaves SMS active.
                SharedPreferences preferences = getSharedPreferences("smscheck", Context.MODE_PRIVATE);
                boolean data = preferences.getBoolean("sms_check", true);
                smsActive = data;

                // loadLanguage first applies the device's default language; a non-empty saved
                // "mylanguage" then overrides it, so the user's choice wins when both exist.
                loadLanguage();
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String langu = p.getString("mylanguage", "");
                if (!TextUtils.isEmpty(langu)) {
                    setLocale(langu);
                }
                // Lifecycle tracking starts only here, so an activity started before this runnable
                // runs gives this class no start callback.
                registerActivityLifecycleCallbacks(UandMeApplication.this);

                IntentFilter screenStateFilter = new IntentFilter();
                screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
                screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // screenOffReceiver is a field initialised when the application object is built,
                // so it already exists when this registration runs; it receives both screen on and
                // screen off.
                registerReceiver(screenOffReceiver, screenStateFilter);
                // The birthday alert's daily alarm, set again whenever its time is changed.
                com.galsano.letchat.services.BirthdayNotification.schedule(UandMeApplication.this);
                android.support.v4.content.LocalBroadcastManager.getInstance(UandMeApplication.this).registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        com.galsano.letchat.services.BirthdayNotification.schedule(context);
                    }
                }, new IntentFilter("com.galsano.letchat.refreshbirlist"));
            }
        };

        Handler load_hanlder = new Handler();
        load_hanlder.post(load);


        // Created at most once per process; this runs before the posted runnable does.
        if (prefs == null) {
            prefs = new SecurePreferences(getApplicationContext());
        }
    }

    /**
     * Updates the shared Resources configuration in place, so strings and layouts resolved through
     * it afterwards use lang; onCreate calls it only with a non-empty saved code.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }


    public static void displayimage(Context mContext, String path, final ImageView imgView, boolean isCircle, boolean isGroup, final int height, final int width, final ProgressBar progressBar) {
        if (path != null) {
            // Error image choice: isCircle wins over isGroup, so passing both gives the personal
            // placeholder, and passing neither gives the gallery placeholder.
            int resourceID = 0;
            if (isCircle) {
                resourceID = drawableArray[0];
            } else if (isGroup) {
                resourceID = drawableGroupArray[0];
            } else {
                resourceID = R.drawable.default_gallery;
            }

            try {
                // Only these lower-case prefixes count as remote; any other string, such as a
                // content URI, goes to the File branch.
                if (path.startsWith("https://") || path.startsWith("http://")) {

                    Glide.with(mInstance)
                            .load(path)
                            .asBitmap()
                            .error(resourceID)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    // Returning false lets Glide carry on with its own handling,
                                    // so the error image appears on failure and the bitmap is set
                                    // on success; the listener only hides the progress bar.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(imgView);
                } else {
                    // Local files get the same error image, but the progress bar is not touched on
                    // this path.
                    Glide.with(mInstance)
                            .load(new File(path))
                            .error(resourceID)
                            .into(imgView);
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same split between remote and local paths as displayimage, except that the progress bar is
     * hidden before loading starts, the loads go through the caller's mContext, and the local-file
     * branch sets no error image.
     */
    public static void displayimageCircle(Context mContext, String path, final ImageView imgView, boolean isCircle, boolean isGroup, final int height, final int width, final ProgressBar progressBar) {
        if (path != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            int resourceID = 0;
            if (isCircle) {
                resourceID = drawableArray[0];
            } else if (isGroup) {
                resourceID = drawableGroupArray[0];
            } else {
                resourceID = R.drawable.default_gallery;
            }

            try {
                if (path.startsWith("https://") || path.startsWith("http://")) {

                    Glide.with(mContext)
                            .load(path).asBitmap()
                            .error(resourceID)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(imgView);
                } else {
                    Glide.with(mContext)
                            .load(new File(path))
                            .into(imgView);


                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets an avatar: the broadcast icon, or a coloured circle with the name's initials over which
     * a photo is drawn once Glide loads it. Calling run() on the Thread object executes the body
     * on the caller's own thread, so every view change happens synchronously there.
     */
    public static void displayimageCircleWithLetters(final String path, final ImageView imgView, final int height, final int width, final TextView index, final String name1, final int position, final boolean showPic) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String name = name1;
                int mPos = position;
                int sdk = android.os.Build.VERSION.SDK_INT;

                // The view's background must be a GradientDrawable; the cast runs before the try,
                // so any other type throws ClassCastException to the caller. This one drawable is
                // recoloured and reassigned throughout.
                final GradientDrawable bgShape = (GradientDrawable) imgView.getBackground();

                try {

                    // A name equal to "broadcast", ignoring case, gets the fixed broadcast look on
                    // a white circle, and the initials and indexed colour below are skipped.
                    if (name != null && !TextUtils.isEmpty(name) && name.equalsIgnoreCase("broadcast")) {
                        if (index != null) {
                            index.setVisibility(View.GONE);
                        }
                        bgShape.setColor(Color.WHITE);
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                            imgView.setBackgroundDrawable(bgShape);
                        else
                            imgView.setBackground(bgShape);
                        imgView.setImageResource(R.drawable.broadcast);

                    } else {
                        if (name != null) {
                            if (name.contains(" ")) {
                                String[] s = name.split(" ");
                                String letter = null;

                                try {
                                    // Takes the first character of the first two space-separated
                                    // words, e.g. "john smith" gives "JS". With a double space,
                                    // "Ann  Lee" splits into "Ann", "" and "Lee", charAt on the
                                    // empty word throws, and the fallback below gives "A".
                                    letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                                    letter = letter.toUpperCase();
                                    // Keeps only ASCII letters and digits: the first pattern drops
                                    // everything except letters, digits, parentheses and square
                                    // brackets, and the second drops the brackets and parentheses.
                                    // Accented initials vanish, so "Élan Ñoño" ends as an empty
                                    // string.
                                    letter = letter.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                                    letter = letter.replaceAll("[\\W]", "");
                                } catch (Exception ex) {
                                    try {
                                        name = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                                        name = name.replaceAll("[\\W]", "");
                                        // If this also throws, for example when nothing survives
                                        // the filtering, letter stays null and the text view is
                                        // given null.
                                        letter = String.valueOf(name.charAt(0)).toUpperCase();
                                    } catch (Exception e) {

                                    }
                                }

                                if (index != null) {
                                    index.setText(letter);
                                }
                            } else {
                                try {
                                    // A single-word name such as "@bob" is filtered to "bob" and
                                    // gives "B"; if the filtered name is empty, charAt throws and
                                    // the text view keeps whatever it showed before.
                                    name = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                                    name = name.replaceAll("[\\W]", "");
                                    String letter = String.valueOf(name.charAt(0)).toUpperCase();
                                    if (index != null) {
                                        index.setText(letter);
                                    }

                                } catch (Exception e) {
                                }

                            }
                        }


                        // a path of up to two characters holds a colour index
                        if (path != null && path.length() <= 2) {
                            try {
                                // For example "7" selects colour 7, while "" or "ab" fail to parse
                                // and leave the caller's position as the index.
                                mPos = Integer.parseInt(path);
                            } catch (Exception ex) {
                            }
                        }

                        if (bgShape != null) {
                            try {
                                // Util.colors holds colour strings for Color.parseColor; an index
                                // outside the array or an unparsable entry throws and sends
                                // control to the fallback below.
                                bgShape.setColor(Color.parseColor(Util.colors[mPos]));
                            } catch (Exception e) {
                                try {
                                    // The fallback index is the next position modulo 10, e.g.
                                    // position 9 gives 0 and position 4 gives 5; if that lookup
                                    // also fails, the outer catches apply colour 2.
                                    mPos = (position + 1) % 10;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    mPos = 2;
                                }
                                if (bgShape != null) {
                                    bgShape.setColor(Color.parseColor(Util.colors[mPos]));
                                }
                            }
                        }
                        // The recoloured drawable is reassigned with setBackgroundDrawable below
                        // API 16 (Jelly Bean), where setBackground does not exist.
                        if (bgShape != null) {
                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                imgView.setBackgroundDrawable(bgShape);
                            else
                                imgView.setBackground(bgShape);
                        }


                        if (index != null) {
                            index.setVisibility(View.VISIBLE);
                        }
                    }

                    // Second broadcast check: the icon set above serves as a placeholder until the
                    // remote broadcast image has loaded.
                    if (name != null && !TextUtils.isEmpty(name) && name.equalsIgnoreCase("broadcast")) {
                        Glide.with(mInstance)
                                .load(Constants.BROADCAST_URL).asBitmap()
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        if (index != null) {
                                            index.setVisibility(View.GONE);
                                        }
                                        bgShape.setColor(Color.WHITE);
                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                            imgView.setBackgroundDrawable(bgShape);
                                        else
                                            imgView.setBackground(bgShape);
                                        imgView.setImageResource(R.drawable.broadcast);
                                        // On failure the broadcast drawable is restored, and
                                        // returning false lets Glide finish its own failure
                                        // handling.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        if (index != null) {
                                            index.setVisibility(View.GONE);
                                        }
                                        bgShape.setColor(Color.WHITE);
                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                            imgView.setBackgroundDrawable(bgShape);
                                        else
                                            imgView.setBackground(bgShape);
                                        if (resource != null) {
                                            imgView.setImageBitmap(resource);
                                        }
                                        // Returning true tells Glide the listener has already put
                                        // the bitmap into the view, so Glide does not set it
                                        // again.
                                        return true;
                                    }
                                })
                                .into(imgView);
                    } else if ((path != null && path.length() > 0 && path.startsWith("https://")) || (path != null && path.startsWith("http://"))) {

                        // With showPic false, a remote path leaves only the coloured initials.
                        if (showPic) {
                            // prefer the locally cached copy of the profile picture
                            String attachName = path.substring(path.lastIndexOf("/"), path.length());
                            // The cached copy lives under the stored "uandmedirectorypath" in
                            // "Profile Pictures", named by the URL's last segment with its leading
                            // slash, e.g. a URL ending in "/pics/a.jpg" maps to <dir>/Profile
                            // Pictures/a.jpg.
                            String destFilePath = Util.getValueFromSharedPreferences("uandmedirectorypath", UandMeApplication.getInstance().getApplicationContext()) + "/Profile Pictures" + attachName;
                            final File file = new File(destFilePath);
                            // When the file exists it is decoded instead of fetching the URL;
                            // otherwise the branch below loads the URL from the network.
                            if (file != null && file.exists()) {
                                Glide.with(mInstance)
                                        .load(file).asBitmap()
                                        .listener(new RequestListener<File, Bitmap>() {
                                            @Override
                                            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                                // A failed load paints the circle in a fallback
                                                // colour and shows the initials again, so the avatar
                                                // never stays blank.
                                                if (bgShape != null) {
                                                    try {
                                                        if (path != null && path.length() <= 2) {
                                                            bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                                imgView.setBackgroundDrawable(bgShape);
                                                            else
                                                                imgView.setBackground(bgShape);
                                                        } else {
                                                            bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                                imgView.setBackgroundDrawable(bgShape);
                                                            else
                                                                imgView.setBackground(bgShape);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                            imgView.setBackgroundDrawable(bgShape);
                                                        else
                                                            imgView.setBackground(bgShape);
                                                    }
                                                }
                                                if (index != null) {
                                                    index.setVisibility(View.VISIBLE);
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {


                                                if (index != null) {
                                                    index.setVisibility(View.GONE);
                                                }
                                                bgShape.setColor(Color.WHITE);
                                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                    imgView.setBackgroundDrawable(bgShape);
                                                else
                                                    imgView.setBackground(bgShape);
                                                if (resource != null) {
                                                    imgView.setImageBitmap(resource);
                                                }
                                                // Success swaps the coloured circle for a white one
                                                // behind the photo and hides the initials.
                                                return true;
                                            }
                                        })
                                        .into(imgView);


                            } else {
                                Glide.with(mInstance)
                                        .load(path).asBitmap()
                                        .listener(new RequestListener<String, Bitmap>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                if (bgShape != null) {
                                                    try {
                                                        if (path != null && path.length() <= 2) {
                                                            bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                                imgView.setBackgroundDrawable(bgShape);
                                                            else
                                                                imgView.setBackground(bgShape);
                                                        } else {
                                                            bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                                imgView.setBackgroundDrawable(bgShape);
                                                            else
                                                                imgView.setBackground(bgShape);
                                                        }
                                                    } catch (Exception Ex) {
                                                        Ex.printStackTrace();
                                                        bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                            imgView.setBackgroundDrawable(bgShape);
                                                        else
                                                            imgView.setBackground(bgShape);
                                                    }
                                                }
                                                if (index != null) {
                                                    index.setVisibility(View.VISIBLE);
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {


                                                if (index != null) {
                                                    index.setVisibility(View.GONE);
                                                }
                                                bgShape.setColor(Color.WHITE);
                                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                    imgView.setBackgroundDrawable(bgShape);
                                                else
                                                    imgView.setBackground(bgShape);
                                                if (resource != null) {
                                                    imgView.setImageBitmap(resource);
                                                }
                                                return true;
                                            }
                                        })
                                        .into(imgView);

                            }
                        }
                    } else if (path != null) {
                        // Local paths are drawn only when showPic is set; otherwise the initials
                        // stay.
                        if (showPic) {


                            Glide.with(mInstance)
                                    .load(new File(path)).asBitmap()
                                    .listener(new RequestListener<File, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                            if (bgShape != null) {
                                                try {
                                                    if (path != null && !TextUtils.isEmpty(path) && path.length() <= 2) {
                                                        bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                            imgView.setBackgroundDrawable(bgShape);
                                                        else
                                                            imgView.setBackground(bgShape);
                                                    } else {
                                                        bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                            imgView.setBackgroundDrawable(bgShape);
                                                        else
                                                            imgView.setBackground(bgShape);
                                                    }
                                                } catch (Exception Ex) {
                                                    Ex.printStackTrace();
                                                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                        imgView.setBackgroundDrawable(bgShape);
                                                    else
                                                        imgView.setBackground(bgShape);
                                                }
                                            }
                                            if (index != null) {
                                                index.setVisibility(View.VISIBLE);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            if (index != null) {
                                                index.setVisibility(View.GONE);
                                            }
                                            bgShape.setColor(Color.WHITE);
                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                imgView.setBackgroundDrawable(bgShape);
                                            else
                                                imgView.setBackground(bgShape);
                                            imgView.setImageBitmap(resource);
                                            return true;
                                        }
                                    })
                                    .into(imgView);
                        }
                    }
                } catch (IllegalArgumentException e1) {
                    // An exception in any step above ends with colour 2 and visible initials,
                    // whichever of the three catches runs.
                    e1.printStackTrace();
                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        imgView.setBackgroundDrawable(bgShape);
                    else
                        imgView.setBackground(bgShape);
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        imgView.setBackgroundDrawable(bgShape);
                    else
                        imgView.setBackground(bgShape);
                } catch (Exception e) {
                    e.printStackTrace();
                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        imgView.setBackgroundDrawable(bgShape);
                    else
                        imgView.setBackground(bgShape);
                }


            }
        }).run();


    }

    /**
     * Same initials-and-colour avatar as displayimageCircleWithLetters, but run directly on the
     * caller's thread, with no broadcast case, and the image view is hidden when no initials
     * result.
     */
    public static void displayimageCircleWithLettersGroup(final String path, final ImageView imgView, final int height, final int width, final TextView index, String name, final int position, boolean showPic) {
        int mPos = position;
        int sdk = android.os.Build.VERSION.SDK_INT;

        final GradientDrawable bgShape = (GradientDrawable) imgView.getBackground();


        if (name != null) {
            // The name is split whether or not it has a space, so a one-word name such as "Team"
            // makes s[1] throw, and the fallback gives "T".
            String[] s = name.split(" ");
            String letter = null;

            try {
                letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                letter = letter.toUpperCase();
                letter = letter.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                letter = letter.replaceAll("[\\W]", "");
            } catch (Exception ex) {
                try {
                    name = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                    name = name.replaceAll("[\\W]", "");
                    letter = String.valueOf(name.charAt(0)).toUpperCase();
                } catch (Exception e) {

                }
            }

            if (index != null) {
                index.setText(letter);
            }

        }


        // A short path picks the colour index as in displayimageCircleWithLetters: "3" gives 3,
        // and an unparsable value keeps position.
        if (path != null && path.length() <= 2) {
            try {
                mPos = Integer.parseInt(path);
            } catch (Exception ex) {
            }
        }

        if (bgShape != null) {
            try {
                bgShape.setColor(Color.parseColor(Util.colors[mPos]));
            } catch (Exception e) {
                try {
                    mPos = (position + 1) % 10;
                } catch (Exception ex) {
                    mPos = 2;
                }
                if (bgShape != null) {
                    bgShape.setColor(Color.parseColor(Util.colors[mPos]));
                }
            }
        }
        if (bgShape != null) {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgView.setBackgroundDrawable(bgShape);
            else
                imgView.setBackground(bgShape);
        }

        if (index != null) {
            index.setVisibility(View.VISIBLE);
        }

        try {
            // A remote path with showPic false matches this branch but loads nothing, so it keeps
            // the colour chosen above instead of falling to colour 2.
            if ((path != null && path.length() > 0 && path.startsWith("https://")) || (path != null && path.startsWith("http://"))) {

                if (showPic) {
                    Glide.with(mInstance)
                            .load(path).asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    if (bgShape != null) {
                                        try {
                                            if (path != null && path.length() <= 2) {
                                                bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                    imgView.setBackgroundDrawable(bgShape);
                                                else
                                                    imgView.setBackground(bgShape);
                                            } else {
                                                bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                    imgView.setBackgroundDrawable(bgShape);
                                                else
                                                    imgView.setBackground(bgShape);
                                            }
                                        } catch (Exception Ex) {
                                            Ex.printStackTrace();
                                            bgShape.setColor(Color.parseColor(Util.colors[2]));
                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                imgView.setBackgroundDrawable(bgShape);
                                            else
                                                imgView.setBackground(bgShape);
                                        }

                                    }
                                    if (index != null) {
                                        index.setVisibility(View.VISIBLE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (index != null) {
                                        index.setVisibility(View.GONE);
                                    }
                                    bgShape.setColor(Color.WHITE);
                                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                        imgView.setBackgroundDrawable(bgShape);
                                    else
                                        imgView.setBackground(bgShape);
                                    imgView.setImageBitmap(resource);
                                    return true;
                                }
                            })
                            .into(imgView);
                }
            } else if (path != null && path.length() > 0 && showPic) {
                // Non-empty local paths load only with showPic; a null or empty path, or a local
                // path with showPic false, reaches the else and is painted colour 2, replacing the
                // colour chosen above.
                Glide.with(mInstance)
                        .load(new File(path)).asBitmap()
                        .listener(new RequestListener<File, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                if (bgShape != null) {
                                    try {
                                        if (path != null && path.length() > 0 && path.length() <= 2) {
                                            bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                imgView.setBackgroundDrawable(bgShape);
                                            else
                                                imgView.setBackground(bgShape);
                                        } else {
                                            bgShape.setColor(Color.parseColor(Util.colors[2]));
                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                imgView.setBackgroundDrawable(bgShape);
                                            else
                                                imgView.setBackground(bgShape);
                                        }
                                    } catch (Exception Ex) {
                                        Ex.printStackTrace();
                                        bgShape.setColor(Color.parseColor(Util.colors[2]));
                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                            imgView.setBackgroundDrawable(bgShape);
                                        else
                                            imgView.setBackground(bgShape);
                                    }

                                }
                                if (index != null) {
                                    index.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (index != null) {
                                    index.setVisibility(View.GONE);
                                }
                                bgShape.setColor(Color.WHITE);
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                    imgView.setBackgroundDrawable(bgShape);
                                else
                                    imgView.setBackground(bgShape);
                                imgView.setImageBitmap(resource);
                                return true;
                            }
                        })
                        .into(imgView);
            } else {
                bgShape.setColor(Color.parseColor(Util.colors[2]));
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    imgView.setBackgroundDrawable(bgShape);
                else
                    imgView.setBackground(bgShape);
            }


            // hide the image when no letters could be shown
            String messageText = index.getText().toString();
            // For example a name made only of symbols, such as "!!", leaves letter null, the text
            // view empty and the image view GONE.
            if (messageText == null || messageText.length() <= 0) {
                imgView.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NullPointerException n) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as displayimage, except that any path containing "/STATUS_FILES/" is ignored entirely
     * and the view keeps its current image.
     */
    public static void displayimage_wall(Context mContext, String path, final ImageView imgView, boolean isCircle, boolean isGroup, final int height, final int width, final ProgressBar progressBar) {

        if (path != null && !path.contains("/STATUS_FILES/")) {
            int resourceID = 0;
            if (isCircle) {
                resourceID = drawableArray[0];
            } else if (isGroup) {
                resourceID = drawableGroupArray[0];
            } else {
                resourceID = R.drawable.default_gallery;
            }

            try {
                if (path.startsWith("https://") || path.startsWith("http://")) {

                    Glide.with(mInstance)
                            .load(path).asBitmap()
                            .error(resourceID)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(imgView);
                } else {
                    Glide.with(mInstance)
                            .load(new File(path))
                            .error(resourceID)
                            .into(imgView);
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Clears the "clearchache" flag in the "cache" preferences on the first run, then applies the
     * device's default language to the app resources; onCreate's runnable may replace it
     * afterwards with the saved language.
     */
    public void loadLanguage() {
        SharedPreferences sharedPrefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
        // A missing entry counts as true, so only the first run writes false and later runs skip
        // the write.
        boolean clearCache = sharedPrefs.getBoolean("clearchache", true);
        if (clearCache) {
            prefEditor.putBoolean("clearchache", false);
            prefEditor.apply();
        }

        // Only the language is carried forward; any country part of the device locale is dropped.
        String language = Locale.getDefault().getLanguage();
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Creating any activity clears wasInBackground; the pattern flag is left for onActivityStarted
     * to act on.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        wasInBackground = false;
        stateOfLifeCycle = "Create";
    }

    /**
     * Runs for every activity: binds the calling service, publishes presence and the idle setting
     * for the main tab screen, and shows the pattern lock when the app comes back from the
     * background.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // bindSinchService binds at most once successfully, so repeated starts only repeat a cheap
        // check.
        bindSinchService();
        stateOfLifeCycle = "Start";
        System.gc();
        Util.clearGlide(mInstance);
        // Presence is reset on every start and set again only for an unlocked main tab screen, so
        // onActivityStopped sends "offline" only after a matching "online".
        isOnline = false;
        try {
            if (activity.getLocalClassName().contains("AppmainTabpager")) {
                ChatListFragment.isInEditMode = true;
                // Coming back from idle sends the setting as false, undoing the true sent by
                // onActivityStopped. From Honeycomb on the thread-pool executor is used, so this
                // request does not wait behind other AsyncTasks.
                if (isIdle) {
                    isIdle = false;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                        new SendGCMAsync(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new SendGCMAsync(false).execute();
                }

                if (!MethodHelper.isScreenLocked(mInstance)) {
                    isOnline = true;
                    ArrayList<String> umeIds = new ArrayList<>();
                    // Collects the ids of one-to-one chats whose contacts the database marks
                    // online and sends them "online" over MQTT.
                    List<ChatOverview> filterChatOverviewList = getDBInstance(mInstance).getSingleChatListOverview();
                    for (int j = 0; j < filterChatOverviewList.size(); j++) {
                        String uandmeId = filterChatOverviewList.get(j).getToID();
                        if (getDBInstance(mInstance).isContactOnline(uandmeId)) {
                            umeIds.add(uandmeId);
                        }

                    }
                    MethodHelper.sendOnlineStatusMqtt(mInstance, "online", umeIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lock screen flow: skipped when the started activity is the lock itself or CropImage, and
        // otherwise it needs a stored pattern, no lock already active, ENABLE_PATTERN false, and
        // myvar not yet 22.
        if (patternwasInBackground) {
            if ((activity.getClass() == PatternLockActivity.class) || (activity.getClass() == CropImage.class)) {
                return;
            } else {
                if (UandMeApplication.prefs != null) {
                    SecurePreferences prefs = UandMeApplication.prefs;

                    boolean pattern_avail = SecurePreferences.sFile.getBoolean("pattern_avail", false);
                    if (pattern_avail) {
                        if (!PatternLockActivity.ACTIVE) {
                            if (!Util.ENABLE_PATTERN) {
                                // myvar 22 marks that the lock has been launched;
                                // ScreenOffReceiver turns it back to 3, so each screen off allows
                                // one more launch.
                                if (ChatScreenActivity.myvar != 22) {
                                    ChatScreenActivity.myvar = 22;
                                    Intent in = new Intent(UandMeApplication.this, PatternLockActivity.class);
                                    // NEW_TASK is required because the application context, not an
                                    // activity, starts the lock screen.
                                    startActivity(in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }

                        }
                    }
                }
            }
        }

        // Reached on every start except when the early return above fired for the lock or crop
        // screen.
        playstore = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
    }

    /**
     * Records Stop for onTrimMemory and, for the main tab screen, sends the idle setting as true
     * and "offline" presence to the same kind of contact list that onActivityStarted builds.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
        activityClassName = activity.getClass().toString();
        try {

            Util.clearGlide(this);
            if (activity.getLocalClassName().contains("AppmainTabpager")) {

                // Only the first stop after a start sends true; isIdle stays set until the main
                // screen starts again.
                if (!isIdle) {
                    isIdle = true;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                        new SendGCMAsync(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new SendGCMAsync(true).execute();
                }
                if (isOnline) {
                    isOnline = false;
                    ArrayList<String> umeIds = new ArrayList<>();
                    List<ChatOverview> filterChatOverviewList = getDBInstance(mInstance).getSingleChatListOverview();
                    for (int j = 0; j < filterChatOverviewList.size(); j++) {
                        String uandmeId = filterChatOverviewList.get(j).getToID();
                        if (getDBInstance(mInstance).isContactOnline(uandmeId)) {
                            umeIds.add(uandmeId);
                        }

                    }
                    MethodHelper.sendOnlineStatusMqtt(mInstance, "offline", umeIds);
                }

            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Destroying any activity clears both background flags, so a lock that a trim or screen off
     * had armed is no longer shown on the next start.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        wasInBackground = false;
        patternwasInBackground = false;
        stateOfLifeCycle = "Destroy";
        Util.clearGlide(this);

    }


    /**
     * Memory pressure doubles as the background signal: the level is not examined, only the last
     * lifecycle stage. After Stop the app counts as backgrounded; after Pause only the pattern
     * state changes.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs finalizers and requests garbage collection, then empties Glide's memory cache
        // through the application instance.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        Glide.get(mInstance).clearMemory();
        System.gc();
        if (stateOfLifeCycle.equals("Stop")) {
            wasInBackground = true;
            playstore = false;
            patternwasInBackground = true;
            // The chat-session cleanup below runs only for a registered user with ENABLE_CLOSE set
            // and ENABLE_PATTERN clear.
            if (!Util.ENABLE_PATTERN) {
                if (Util.ENABLE_CLOSE) {
                    if (MethodHelper.isUserRegistered(mInstance)) {
                        String build = Build.MANUFACTURER;
                        // For two manufacturers matched by name, ignoring case, the open-document
                        // flag is left as it is; on any other device it is cleared.
                        if (build != null && (build.equalsIgnoreCase("Lava") || build.equalsIgnoreCase("motorola"))) {

                        } else {
                            if (ChatScreenActivity.isDocOpened) {
                                ChatScreenActivity.isDocOpened = false;
                            }
                        }
                        AppmainTabpager.isOPened = false;
                        SharedPreferences mqttMsgId = getApplicationContext().getSharedPreferences("mqttid", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mqttMsgId.edit();
                        // An empty "toid" is stored in the "mqttid" preferences, so no chat id is
                        // carried into the next session.
                        mEditor.putString("toid", "").apply();
                    }
                }
            }
        } else if (stateOfLifeCycle.equals("Pause")) {
            // After Pause the lock is armed, ENABLE_PATTERN is cleared, and a PATTERN_CHECK of -1
            // becomes 1, while other values stay.
            patternwasInBackground = true;
            if (Util.ENABLE_PATTERN) {
                Util.ENABLE_PATTERN = false;
            }
            if (Util.PATTERN_CHECK == -1) {
                Util.PATTERN_CHECK = 1;
            }
        }
    }

    /**
     * Returns the instance set in onCreate; it is null before the application object has been
     * created.
     */
    public static synchronized UandMeApplication getInstance() {
        return appInstance;
    }

    /**
     * Event avatar: initials on a colour circle, then either a remote photo, a plain blue circle
     * for a short path, or a local file. Unlike the other helpers, name must be non-null, since it
     * is split outside the try, and two-word initials keep their case.
     */
    public static void displayEventPiceWithLetters(final String path, final ImageView imgView, final int height, final int width, final TextView index, final String name, final int position) {
        int mPos = position;
        int sdk = android.os.Build.VERSION.SDK_INT;

        final GradientDrawable bgShape = (GradientDrawable) imgView.getBackground();


        // Example: "spring fair" gives "sf" with its lower case kept, and "Gala" gives "G".
        String[] s = name.split(" ");
        String letter = "";

        try {
            // A leading space, as in " ava", makes s[0] empty, so charAt throws and the fallback
            // gives "A".
            if (s.length > 1) {
                letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                letter = letter.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                letter = letter.replaceAll("[\\W]", "");
            } else {
                String nameData = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                nameData = nameData.replaceAll("[\\W]", "");
                String firstLetter = String.valueOf(nameData.charAt(0)).toUpperCase();
                letter = firstLetter;
            }
        } catch (Exception ex) {
            try {
                String nameData = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                nameData = nameData.replaceAll("[\\W]", "");
                String firstLetter = String.valueOf(nameData.charAt(0)).toUpperCase();
                letter = firstLetter;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (index != null) {
            index.setText(letter);
        }

        if (path != null && path.length() <= 2) {
            try {
                mPos = Integer.parseInt(path);
            } catch (Exception ex) {
            }
        }

        if (bgShape != null) {
            try {
                bgShape.setColor(Color.parseColor(Util.colors[mPos]));
            } catch (Exception e) {
                try {
                    mPos = (position + 1) % 10;
                } catch (Exception ex) {
                    mPos = 2;
                }
                if (bgShape != null) {
                    bgShape.setColor(Color.parseColor(Util.colors[mPos]));
                }
            }
        }
        if (bgShape != null) {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgView.setBackgroundDrawable(bgShape);
            else
                imgView.setBackground(bgShape);
        }


        if (index != null) {
            index.setVisibility(View.VISIBLE);
        }

        try {
            if ((path != null && path.length() > 0 && path.startsWith("https://")) || (path.startsWith("http://"))) {

                Glide.with(mInstance)
                        .load(path).asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (bgShape != null) {
                                    try {
                                        if (path != null && path.length() <= 2) {
                                            bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                imgView.setBackgroundDrawable(bgShape);
                                            else
                                                imgView.setBackground(bgShape);
                                        } else {
                                            bgShape.setColor(Color.parseColor(Util.colors[2]));
                                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                imgView.setBackgroundDrawable(bgShape);
                                            else
                                                imgView.setBackground(bgShape);
                                        }
                                    } catch (Exception Ex) {
                                        Ex.printStackTrace();
                                        bgShape.setColor(Color.parseColor(Util.colors[2]));
                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                            imgView.setBackgroundDrawable(bgShape);
                                        else
                                            imgView.setBackground(bgShape);
                                    }
                                }
                                if (index != null) {
                                    index.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {


                                if (index != null) {
                                    index.setVisibility(View.GONE);
                                }
                                bgShape.setColor(Color.WHITE);
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                    imgView.setBackgroundDrawable(bgShape);
                                else
                                    imgView.setBackground(bgShape);
                                if (resource != null) {
                                    imgView.setImageBitmap(resource);
                                }
                                return true;
                            }
                        })
                        .into(imgView);

            } else if (path != null && path.length() > 0 && path.length() <= 2) {
                if (index != null) {
                    index.setVisibility(View.VISIBLE);
                }
                // A one- or two-character path paints Color.BLUE here, replacing the indexed
                // colour set above.
                bgShape.setColor(Color.BLUE);
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    imgView.setBackgroundDrawable(bgShape);
                else
                    imgView.setBackground(bgShape);
            } else {
                // Other paths load as a local file with no listener, so the initials stay visible
                // beside the image.
                Glide.with(mInstance)
                        .load(new File(path))
                        .into(imgView);
            }

        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            bgShape.setColor(Color.parseColor(Util.colors[2]));
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgView.setBackgroundDrawable(bgShape);
            else
                imgView.setBackground(bgShape);
        } catch (NullPointerException n) {
            bgShape.setColor(Color.parseColor(Util.colors[2]));
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgView.setBackgroundDrawable(bgShape);
            else
                imgView.setBackground(bgShape);
        } catch (Exception e) {
            e.printStackTrace();
            bgShape.setColor(Color.parseColor(Util.colors[2]));
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgView.setBackgroundDrawable(bgShape);
            else
                imgView.setBackground(bgShape);
        }
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    public static RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (mRequestQueue == null) {
            // Built on appInstance, so this depends on onCreate having run first.
            mRequestQueue = Volley.newRequestQueue(appInstance);
        }

        return mRequestQueue;
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        // Requests share the one queue from getRequestQueue, which is created on first use.
        getRequestQueue().add(req);
    }

    /**
     * Adds the specified request to the global queue using the Default TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Tagged with the default TAG, so cancelPendingRequests(TAG) also covers requests added
        // this way.
        req.setTag(TAG);

        getRequestQueue().add(req);
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be cancelled.
     */
    public void cancelPendingRequests(Object tag) {
        // There is nothing to cancel if no request was ever queued, since the queue is created
        // lazily.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    /**
     * Lazily obtains the helper from UandMeDbHelper.getIinstance; it is built from mInstance
     * whatever context is passed, so mInstance must already be set.
     */
    public static synchronized UandMeDbHelper getDBInstance(Context context) {
        if (uandMeDbHelper == null) {
            uandMeDbHelper = UandMeDbHelper.getIinstance(mInstance);
        }

        return uandMeDbHelper;
    }

    /**
     * Closes the helper on both sides, first the one held by UandMeDbHelper and then this cached
     * one, and clears the cache so the next getDBInstance opens a fresh helper.
     */
    public static synchronized void closeDBHelper() {

        UandMeDbHelper.closeDBHelper();

        if (uandMeDbHelper != null) {
            uandMeDbHelper.close();
        }

        uandMeDbHelper = null;

    }

    /**
     * Returns the cached backup helper, replacing it when none exists or when the file at
     * Util.getDBPath is gone; an exception here returns whatever was cached, possibly null.
     */
    public static synchronized BackupRestoreDBhelper getBKDBInstance(Context context) {
        try {

            File f = new File(Util.getDBPath(context));

            if (uandMeBackupDbHelper == null || !f.exists()) {
                uandMeBackupDbHelper = BackupRestoreDBhelper.getIinstance(mInstance);
            }
        } catch (Exception e) {
        }

        return uandMeBackupDbHelper;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Only requests garbage collection; the caches are cleared in onTrimMemory.
        System.gc();

    }

    /*Sends the GCM setting update to the server in the background*/
    private class SendGCMAsync extends AsyncTask<String, Void, String> {
        /**
         * Value sent as Status: true when the main screen stops, false when it starts again.
         */
        private boolean sendGCM = false;

        public SendGCMAsync(boolean isSendGCM) {
            sendGCM = isSendGCM;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, so the network request stays off the main thread.
            String resultData = sendGCMServiceReq("UpdateGCMSettings", sendGCM);
            return resultData;
        }
    }

    /**
     * Builds a JSON body with the stored IMEI, the master phone number and the status flag, and
     * posts it through MethodHelper under methodName; any exception is caught and printed.
     */
    public String sendGCMServiceReq(String methodName, boolean isSendGCM) {
        String contactStatus = null;
        try {
            JSONObject obj = new JSONObject();
            // Reads uandMeDbHelper directly, which onCreate has opened; after closeDBHelper it
            // stays null until getDBInstance runs again.
            obj.put("ImeiNo", uandMeDbHelper.getMasterImei());
            obj.put("MobileNo", uandMeDbHelper.getMasterNumber());
            obj.put("Status", isSendGCM);

            MethodHelper.getServiceResponse_ClientMsgs(obj, methodName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactStatus;
    }


    /**
     * Contact avatar: same initials and colour rules as displayimageCircleWithLetters, but path is
     * parsed as a Uri and loaded through Glide. As there, run() executes the body on the caller's
     * thread.
     */
    public static void displayContactPicUri(final String path, final ImageView imgView, final TextView index, final String name1, final int position) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String name = name1;
                int mPos = position;
                int sdk = android.os.Build.VERSION.SDK_INT;

                final GradientDrawable bgShape = (GradientDrawable) imgView.getBackground();

                try {
                    if (name != null) {
                        if (name.contains(" ")) {
                            String[] s = name.split(" ");
                            String letter = null;

                            try {

                                letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                                letter = letter.toUpperCase();


                                letter = letter.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                                letter = letter.replaceAll("[\\W]", "");

                            } catch (Exception ex) {
                                try {
                                    String nameData = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                                    nameData = nameData.replaceAll("[\\W]", "");
                                    String firstLetter = String.valueOf(nameData.charAt(0)).toUpperCase();

                                    letter = firstLetter;
                                } catch (Exception e) {
                                }
                            }

                            if (index != null) {
                                index.setText(letter);


                            }
                        } else {
                            try {

                                String nameData = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                                nameData = nameData.replaceAll("[\\W]", "");
                                String firstLetter = String.valueOf(nameData.charAt(0)).toUpperCase();
                                String letter = firstLetter;
                                if (index != null) {
                                    index.setText(letter);
                                }

                            } catch (Exception e) {
                            }
                        }
                    }


                    if (path != null && path.length() <= 2) {
                        try {
                            mPos = Integer.parseInt(path);
                        } catch (Exception ex) {
                        }
                    }

                    if (bgShape != null) {
                        try {
                            bgShape.setColor(Color.parseColor(Util.colors[mPos]));
                        } catch (Exception e) {
                            try {
                                mPos = (position + 1) % 10;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                mPos = 2;
                            }
                            if (bgShape != null) {
                                bgShape.setColor(Color.parseColor(Util.colors[mPos]));
                            }
                        }
                    }
                    if (bgShape != null) {
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                            imgView.setBackgroundDrawable(bgShape);
                        else
                            imgView.setBackground(bgShape);
                    }


                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }

                    // Any non-empty path is tried as a Uri, including the one- or two-character
                    // colour codes that onException handles.
                    if (path != null && !TextUtils.isEmpty(path)) {
                        Glide.with(mInstance)
                                .load(Uri.parse(path)).asBitmap()
                                .listener(new RequestListener<Uri, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                        if (bgShape != null) {
                                            try {
                                                // On failure a one-character path picks its own
                                                // colour index, e.g. "5" gives colour 5, while a
                                                // two-character path uses the next position modulo
                                                // 10, e.g. position 3 gives colour 4; longer paths
                                                // get colour 2.
                                                if (path != null && !TextUtils.isEmpty(path) && path.length() <= 2) {
                                                    int m = 0;
                                                    if (path.length() == 2) {
                                                        m = (position + 1) % 10;
                                                        bgShape.setColor(Color.parseColor(Util.colors[m]));

                                                    } else {
                                                        bgShape.setColor(Color.parseColor(Util.colors[Integer.parseInt(path)]));
                                                    }
                                                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                        imgView.setBackgroundDrawable(bgShape);
                                                    else
                                                        imgView.setBackground(bgShape);
                                                } else {
                                                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                        imgView.setBackgroundDrawable(bgShape);
                                                    else
                                                        imgView.setBackground(bgShape);
                                                }
                                            } catch (Exception Ex) {
                                                Ex.printStackTrace();
                                                bgShape.setColor(Color.parseColor(Util.colors[2]));
                                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                                    imgView.setBackgroundDrawable(bgShape);
                                                else
                                                    imgView.setBackground(bgShape);
                                            }
                                        }
                                        if (index != null) {
                                            index.setVisibility(View.VISIBLE);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        if (index != null) {
                                            index.setVisibility(View.GONE);
                                        }
                                        bgShape.setColor(Color.WHITE);
                                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                                            imgView.setBackgroundDrawable(bgShape);
                                        else
                                            imgView.setBackground(bgShape);
                                        imgView.setImageBitmap(resource);
                                        return true;
                                    }
                                })
                                .into(imgView);
                    }
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        imgView.setBackgroundDrawable(bgShape);
                    else
                        imgView.setBackground(bgShape);
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        imgView.setBackgroundDrawable(bgShape);
                    else
                        imgView.setBackground(bgShape);
                } catch (Exception e) {
                    e.printStackTrace();
                    bgShape.setColor(Color.parseColor(Util.colors[2]));
                    if (index != null) {
                        index.setVisibility(View.VISIBLE);
                    }
                    if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                        imgView.setBackgroundDrawable(bgShape);
                    else
                        imgView.setBackground(bgShape);
                }


            }
        }).run();


    }

    /**
     * getRequestQueue is called first so that mRequestQueue is non-null when the loader is built
     * on it; the loader and its LruBitmapCache are created once.
     */
    public ImageLoader getImageLoader() {
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Installs the secondary dex files before other classes are loaded from them; a
            // NoClassDefFoundError is swallowed so startup continues.
            MultiDex.install(this);
        } catch (NoClassDefFoundError e) {
            // nothing to do without multidex
        }
    }


    /**
     * Registered from onCreate's deferred setup for screen on and screen off only.
     */
    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Screen on restarts the MQTT service through MqttServiceDelegate.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    MqttServiceDelegate.startService(mInstance);
                } else {
                    // Screen off counts the app as backgrounded and arms the pattern lock for the
                    // next activity start.
                    wasInBackground = true;
                    patternwasInBackground = true;

                    try {
                        // Resets the launched marker so onActivityStarted can open the lock again;
                        // NoClassDefFoundError is caught separately because it is an Error, not an
                        // Exception.
                        if (ChatScreenActivity.myvar == 22) {
                            ChatScreenActivity.myvar = 3;
                        }
                    } catch (NoClassDefFoundError e) {
                        e.printStackTrace();
                    }
                    if (!patternwasInBackground) {
                        if (prefs != null) {
                            boolean valueProxy = SecurePreferences.sFile.getBoolean("pattern_avail", false);
                            if (valueProxy) {
                                Intent in = new Intent(getApplicationContext(), PatternLockActivity.class);
                                startActivity(in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created together with the application object, before onCreate posts its registration.
     */
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    /** Keeps the calling service (SinchService) bound for a registered user, so calls reach this phone. */
    private final ServiceConnection sinchConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any binder that is not the SinchService interface is ignored, leaving
            // mSinchServiceInterface unset.
            if (!(service instanceof SinchService.SinchServiceInterface)) {
                return;
            }
            mSinchServiceInterface = (SinchService.SinchServiceInterface) service;
            // Starts the client with the master contact only when it is not already running, so a
            // reconnect does not restart it.
            if (!mSinchServiceInterface.isStarted()) {
                mSinchServiceInterface.startClient(MethodHelper.getMasterContact(UandMeApplication.this));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service goes away; sinchBound stays true, so no new bind is made,
            // and with BIND_AUTO_CREATE the system reconnects the existing binding when the
            // service comes back.
            mSinchServiceInterface = null;
        }
    };
    /**
     * Becomes true only when bindService succeeds; a failed or skipped bind is tried again on the
     * next activity start.
     */
    private boolean sinchBound = false;

    private void bindSinchService() {
        // Unregistered users are not bound at all; the check repeats on every activity start until
        // registration is done.
        if (!sinchBound && MethodHelper.isUserRegistered(this)) {
            sinchBound = bindService(new Intent(this, SinchService.class), sinchConnection, BIND_AUTO_CREATE);
        }
    }
}
