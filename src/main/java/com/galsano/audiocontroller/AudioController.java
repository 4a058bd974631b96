package com.galsano.audiocontroller;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsano.letchat.enums.PlayerState;
import com.galsano.letchat.model.ChatData;

import java.util.Locale;

/**
 * Plays one voice message at a time for the chat rows and message screens. getInstance(chatData)
 * hands out the one controller, asked about that message; the message being played is kept in
 * mChatData. While it plays, the row's seek bar and run time follow it; when it ends or is released
 * the row shows its play button again.
 */
public class AudioController {

    private static final int UPDATE_MS = 200;

    private static AudioController instance;
    private static ChatData mChatData;

    /** The message the caller asked about with getInstance. */
    private ChatData requested;
    private MediaPlayer mediaPlayer;
    private ImageView playView, pauseView;
    private SeekBar seekBar;
    private TextView runtimeView, totalTimeView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, UPDATE_MS);
            }
        }
    };

    public static synchronized AudioController getInstance(ChatData chatData) {
        if (instance == null) {
            instance = new AudioController();
        }
        instance.requested = chatData;
        return instance;
    }

    /** The message that is loaded (playing or paused), or null. */
    public static ChatData getmChatData() {
        return mChatData;
    }

    /** True when the message asked about is the one playing now. */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying() && isLoaded(requested);
    }

    /** Loads the audio file, releasing whatever was loaded before. */
    public AudioController init(Context context, Uri uri) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return this;
    }

    public AudioController setPlayView(ImageView playView) {
        this.playView = playView;
        return this;
    }

    public AudioController setPauseView(ImageView pauseView) {
        this.pauseView = pauseView;
        return this;
    }

    public AudioController setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        return this;
    }

    public AudioController setRuntimeView(TextView runtimeView) {
        this.runtimeView = runtimeView;
        return this;
    }

    public AudioController setTotalTimeView(TextView totalTimeView) {
        this.totalTimeView = totalTimeView;
        return this;
    }

    /** Plays the loaded file for this message, from where it was paused. */
    public void play(final ChatData chatData) {
        mChatData = chatData;
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                chatData.setPlayerState(PlayerState.STOP);
                showPosition(0);
                showPlaying(false);
            }
        });
        if (seekBar != null) {
            seekBar.setMax(mediaPlayer.getDuration());
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time(mediaPlayer.getDuration()));
        }
        mediaPlayer.seekTo(chatData.getCurrentPosition());
        mediaPlayer.start();
        showPlaying(true);
        handler.post(progress);
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && isLoaded(requested)) {
            mediaPlayer.pause();
            showPosition(mediaPlayer.getCurrentPosition());
            showPlaying(false);
        }
    }

    /** Stops and frees the player; the message that was loaded shows its play button again. */
    public void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mChatData != null) {
            mChatData.setPlayerState(PlayerState.STOP);
            showPlaying(false);
        }
        mChatData = null;
        playView = pauseView = null;
        seekBar = null;
        runtimeView = totalTimeView = null;
    }

    private static boolean isLoaded(ChatData chatData) {
        return chatData != null && mChatData != null && (chatData == mChatData
                || chatData.getMqttMessageId() == mChatData.getMqttMessageId());
    }

    private void showPlaying(boolean playing) {
        if (playView != null) {
            playView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private void showPosition(int position) {
        if (mChatData != null) {
            mChatData.setCurrentPosition(position);
        }
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        if (runtimeView != null) {
            runtimeView.setText(time(position));
        }
    }

    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
