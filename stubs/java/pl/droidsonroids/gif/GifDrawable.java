// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library decodes
// through its own native code, which does not load on the JVM. This one shows the GIF's first frame
// (the platform's BitmapFactory decodes it) and keeps the play state that start/stop and the
// MediaController drive; it does not animate. The library's other classes stay in use (pom.xml drops
// only its GifDrawable classes).
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.MediaController;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable, MediaController.MediaPlayerControl {

    private boolean playing = true;
    private int position;

    public GifDrawable(File file) throws IOException {
        super(firstFrame(file));
    }

    private static Bitmap firstFrame(File file) throws IOException {
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            throw new IOException("Cannot read the GIF " + file);
        }
        return bitmap;
    }

    /** Frees the decoded frame; the drawable is not drawn again. */
    public void recycle() {
        playing = false;
        getBitmap().recycle();
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public void seekTo(int pos) {
        position = pos;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
