/*
 * Plays the incoming-call ringtone through a looping MediaPlayer and the caller's progress tone
 * through a ToneGenerator. Each is held in a field that is null whenever that sound is not
 * playing. The stop methods release and clear their field and do nothing when it is already null,
 * so they can be called any number of times.
 */
package com.galsano.letchat.Videocalls;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.provider.Settings;

/**
 * The sounds of the call screens: the ringtone of an incoming call (the phone's own ringtone, only
 * when the ringer is on) and the progress tone the caller hears while the other phone rings.
 */
public class AudioPlayer {

    private final Context mContext;
    private MediaPlayer mPlayer;
    private ToneGenerator mProgressTone;

    public AudioPlayer(Context context) {
        // The application context is kept so the player does not hold on to the activity that
        // created it.
        this.mContext = context.getApplicationContext();
    }

    public void playRingtone() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A second call while ringing is ignored, and silent or vibrate mode plays nothing.
        if (mPlayer != null || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mPlayer.setDataSource(mContext, Settings.System.DEFAULT_RINGTONE_URI);
            mPlayer.prepare();
            mPlayer.setLooping(true);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Released and cleared on failure, so a later playRingtone can try again.
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopRingtone() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void playProgressTone() {
        // Any earlier tone is stopped and released first, so repeated calls never leave a
        // generator running.
        stopProgressTone();
        try {
            // MAX_VOLUME / 2 is 50, half volume.
            mProgressTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            mProgressTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mProgressTone = null;
        }
    }

    public void stopProgressTone() {
        if (mProgressTone != null) {
            mProgressTone.stopTone();
            mProgressTone.release();
            mProgressTone = null;
        }
    }
}
