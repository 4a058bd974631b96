/*
 * Binds each call screen to SinchService through the application context and caches the binder
 * once it arrives, so subclasses reach the calling client through getSinchServiceInterface after
 * their onServiceConnected hook runs. The order is bind in onCreate, a later connect callback,
 * then unbind in onDestroy; the cached interface returns to null if the service disconnects.
 */
package com.galsano.letchat.Videocalls;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the call screens: binds to SinchService when created and calls onServiceConnected once
 * the service's interface is there; getSinchServiceInterface is null until then.
 */
public abstract class VideoBaseActivity extends AppCompatActivity implements ServiceConnection {

    private SinchService.SinchServiceInterface mSinchServiceInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound through the application context, so onDestroy must unbind through that same
        // context, as it does.
        getApplicationContext().bindService(new Intent(this, SinchService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only the service's own binder type is cached; any other binder leaves the field null and
        // the hook is not called.
        if (iBinder instanceof SinchService.SinchServiceInterface) {
            mSinchServiceInterface = (SinchService.SinchServiceInterface) iBinder;
            onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mSinchServiceInterface = null;
    }

    protected void onServiceConnected() {
    }

    protected SinchService.SinchServiceInterface getSinchServiceInterface() {
        return mSinchServiceInterface;
    }
}
