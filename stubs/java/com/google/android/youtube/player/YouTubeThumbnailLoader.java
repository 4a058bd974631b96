// Stand-in for the YouTube player library's thumbnail loader (com.google.android.youtube.player),
// which no registry serves: YouTube's image servers cannot be reached here, so setVideo() shows a
// plain placeholder in the view and reports the video as loaded.
package com.google.android.youtube.player;

import android.graphics.Color;

public class YouTubeThumbnailLoader {

    public enum ErrorReason {
        NETWORK_ERROR, NOT_PLAYABLE, UNKNOWN
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        if (videoId == null || videoId.isEmpty()) {
            if (listener != null) listener.onThumbnailError(view, ErrorReason.NOT_PLAYABLE);
            return;
        }
        view.setBackgroundColor(Color.rgb(204, 0, 0));
        view.setContentDescription(videoId);
        if (listener != null) listener.onThumbnailLoaded(view, videoId);
    }
}
