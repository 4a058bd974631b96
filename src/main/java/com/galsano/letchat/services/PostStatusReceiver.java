/*
 * Forwards every result to the PostReceiver set through setReceiver. Results that arrive while
 * none is set are dropped. The Handler passed to the constructor decides which thread
 * onReceiveResult runs on.
 */
package com.galsano.letchat.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the wall post upload's result back to the compose screen.
 */
public class PostStatusReceiver extends ResultReceiver {

    public interface PostReceiver {
        void onReceivePost(int resultCode, Bundle resultData);
    }

    private PostReceiver mReceiver;

    public PostStatusReceiver(Handler handler) {
        super(handler);
    }

    /**
     * Can be replaced, or set to null to stop forwarding.
     */
    public void setReceiver(PostReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceivePost(resultCode, resultData);
        }
    }
}
