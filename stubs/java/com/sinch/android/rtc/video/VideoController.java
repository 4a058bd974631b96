// Stand-in for the Sinch SDK's com.sinch.android.rtc.video.VideoController (Sinch is not served here):
// the local camera preview and the other side's video. Cameras and video are devices that are not
// carried here: each view is a plain panel that names what it stands for and which camera is in use.
package com.sinch.android.rtc.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VideoController {

    private final TextView localView;
    private final TextView remoteView;
    private boolean frontCamera = true;

    public VideoController(Context context) {
        localView = panel(context, Color.DKGRAY);
        remoteView = panel(context, Color.BLACK);
        remoteView.setText("Remote video");
        showCamera();
    }

    private static TextView panel(Context context, int color) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void showCamera() {
        localView.setText(frontCamera ? "Front camera" : "Back camera");
    }

    public View getLocalView() {
        return localView;
    }

    public View getRemoteView() {
        return remoteView;
    }

    /** Switches the local capture between the front and the back camera. */
    public void toggleCaptureDevicePosition() {
        frontCamera = !frontCamera;
        showCamera();
    }
}
