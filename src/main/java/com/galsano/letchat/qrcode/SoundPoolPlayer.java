package com.galsano.letchat.qrcode;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPoolPlayer {
    private SoundPool mShortPlayer = null;
    private HashMap mSounds = new HashMap();
    private Context mContext = null;

    public SoundPoolPlayer(Context pContext) {
        // Allows up to 4 sounds at once on the music stream. The context is kept for loading sounds.
        this.mShortPlayer= new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        this.mContext = pContext.getApplicationContext();
    }

    public void playShortResource(int piResource) {
        // piResource is a raw resource id; it is loaded into mSounds the first time it is played.
        Integer iSoundId = (Integer)mSounds.get(piResource);
        if (iSoundId == null) {
            iSoundId = mShortPlayer.load(mContext, piResource, 1);
            mSounds.put(piResource, iSoundId);
        }
        // Near full volume on both channels, no looping, normal rate.
        mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
    }

    public void release() {
        this.mShortPlayer.release();


    }
}
