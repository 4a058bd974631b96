package com.galsano.letchat.qrcode;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPoolPlayer {
    private SoundPool mShortPlayer = null;
    private HashMap mSounds = new HashMap();

    public SoundPoolPlayer(Context pContext) {
        // Allows up to 4 sounds at once on the music stream. The context argument is not used.
        this.mShortPlayer= new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public void playShortResource(int piResource) {
        // piResource must already be a key in mSounds that maps to a loaded sound id.
        int iSoundId = (Integer)mSounds.get(piResource);
        // Near full volume on both channels, no looping, normal rate.
        mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
    }

    public void release() {
        this.mShortPlayer.release();


    }
}
