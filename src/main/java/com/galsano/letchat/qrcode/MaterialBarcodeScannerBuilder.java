/*
 * Fluent setters each store one option and return this, so calls can be chained before build. The
 * scanner reads activity and resultListener from this builder.
 */
package com.galsano.letchat.qrcode;

import android.support.v4.app.FragmentActivity;

/**
 * Sets up a MaterialBarcodeScanner: the activity it scans for, the listener that gets the code and
 * the camera options.
 */
public class MaterialBarcodeScannerBuilder {
    /**
     * Must be set before startScan, which takes the fragment manager from it.
     */
    FragmentActivity activity;
    MaterialBarcodeScanner.OnResultListener resultListener;
    boolean autoFocus, bleep, backfacing, centerTracker;
    String text;

    public MaterialBarcodeScannerBuilder withActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        autoFocus = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) {
        bleep = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        backfacing = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        centerTracker = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        resultListener = listener;
        return this;
    }

    /**
     * The scanner keeps this builder itself. The listener is read only when startScan runs, so a
     * setter called before then still takes effect.
     */
    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
