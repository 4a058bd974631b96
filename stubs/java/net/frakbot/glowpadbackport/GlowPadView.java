// Stand-in for net.frakbot.glowpadbackport.GlowPadView (the glow pad library is not served here): the
// incoming-call handle that the user grabs and drags to a target. Here the handle sits in the middle;
// dragging it to the right half releases on target 0 (answer), to the left half on target 1
// (decline); letting go near the middle triggers nothing.
package net.frakbot.glowpadbackport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GlowPadView extends View {

    public interface OnTriggerListener {
        int NO_HANDLE = 0;
        int CENTER_HANDLE = 1;

        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }

    private OnTriggerListener listener;
    private float handleX = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    /** Puts the handle back in the middle. */
    public void reset(boolean animate) {
        handleX = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float middle = getWidth() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleX = event.getX();
                if (listener != null) {
                    listener.onGrabbed(this, OnTriggerListener.CENTER_HANDLE);
                    listener.onGrabbedStateChange(this, OnTriggerListener.CENTER_HANDLE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                handleX = event.getX();
                if (listener != null) {
                    listener.onReleased(this, OnTriggerListener.CENTER_HANDLE);
                    listener.onGrabbedStateChange(this, OnTriggerListener.NO_HANDLE);
                    if (Math.abs(handleX - middle) > getWidth() / 4f) {
                        listener.onTrigger(this, handleX > middle ? 0 : 1);
                    }
                    listener.onFinishFinalAnimation();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(getWidth(), getHeight()) / 6f;
        paint.setColor(Color.rgb(46, 160, 67));
        canvas.drawCircle(getWidth() - r, y, r / 2, paint);
        paint.setColor(Color.rgb(200, 40, 40));
        canvas.drawCircle(r, y, r / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(handleX < 0 ? middle : handleX, y, r, paint);
    }
}
