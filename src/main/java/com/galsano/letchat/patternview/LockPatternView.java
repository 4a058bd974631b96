package com.galsano.letchat.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A square 3x3 grid of dots. In practice mode the user draws a pattern by dragging across the
 * dots; a dot passed over between two chosen ones is chosen too. When the finger lifts, the drawn
 * pattern goes to the PatternSuccess set with setactivity. The list handed over is the view's own,
 * so resetPractice empties it for the holder as well. Outside practice mode the view only shows
 * the pattern given to setPattern.
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;
    private static final int COLOR_DOT = 0xFFB0BEC5;
    private static final int COLOR_PATH = 0xFF2196F3;

    public static Vibrator mVibrator;

    private final List<Point> mDrawn = new ArrayList<Point>();
    private final List<Point> mShown = new ArrayList<Point>();
    private final boolean[][] mChosen = new boolean[SIZE][SIZE];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPracticeMode;
    private boolean mDrawing;
    private float mTouchX, mTouchY;
    private PatternSuccess mListener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mDotPaint.setColor(COLOR_DOT);
        mPathPaint.setColor(COLOR_PATH);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * true when a pattern is already stored, so the drawing unlocks instead of setting up a new
     * pattern (the holder does the check). Screen readers announce which of the two is asked.
     */
    public void setPatternAvail(boolean patternAvail) {
        setContentDescription(patternAvail ? "Draw pattern to unlock" : "Draw a new pattern");
    }

    /**
     * Takes a pattern in its stored form, e.g. "[(0,0), (1,1)]", to show outside practice mode.
     */
    public void setPattern(String pattern) {
        mShown.clear();
        if (pattern != null) {
            Matcher m = Pattern.compile("\\((\\d),(\\d)\\)").matcher(pattern);
            while (m.find()) {
                mShown.add(new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
            }
        }
        invalidate();
    }

    public void setPracticeMode(boolean practiceMode) {
        mPracticeMode = practiceMode;
        resetPractice();
    }

    public void setactivity(PatternSuccess listener) {
        mListener = listener;
    }

    /**
     * Clears the drawn pattern so a new one can be drawn.
     */
    public void resetPractice() {
        mDrawn.clear();
        for (boolean[] row : mChosen) {
            Arrays.fill(row, false);
        }
        mDrawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) {
            side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(side, side);
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centre(int index) {
        return (index + 0.5f) * cell();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        List<Point> path = mPracticeMode ? mDrawn : mShown;
        mPathPaint.setStrokeWidth(cell / 12f);
        for (int i = 1; i < path.size(); i++) {
            Point a = path.get(i - 1), b = path.get(i);
            canvas.drawLine(centre(a.column), centre(a.row), centre(b.column), centre(b.row), mPathPaint);
        }
        if (mDrawing && !path.isEmpty()) {
            Point last = path.get(path.size() - 1);
            canvas.drawLine(centre(last.column), centre(last.row), mTouchX, mTouchY, mPathPaint);
        }
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                canvas.drawCircle(centre(c), centre(r), cell / 10f, mDotPaint);
            }
        }
        mDotPaint.setColor(COLOR_PATH);
        for (Point p : path) {
            canvas.drawCircle(centre(p.column), centre(p.row), cell / 7f, mDotPaint);
        }
        mDotPaint.setColor(COLOR_DOT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPracticeMode || !isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetPractice();
                mDrawing = true;
                addDotAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                if (!mDrawn.isEmpty() && mListener != null) {
                    mListener.killActivity(mDrawn);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetPractice();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Chooses the dot under (x, y), if the touch is near its centre and it is not chosen yet,
     * first choosing the dot half-way from the last one when the line passes right over it.
     */
    private void addDotAt(float x, float y) {
        float cell = cell();
        if (cell <= 0) {
            return;
        }
        int c = (int) (x / cell), r = (int) (y / cell);
        if (r < 0 || r >= SIZE || c < 0 || c >= SIZE || mChosen[r][c]) {
            return;
        }
        if (Math.hypot(x - centre(c), y - centre(r)) > cell * 0.35f) {
            return;
        }
        if (!mDrawn.isEmpty()) {
            Point last = mDrawn.get(mDrawn.size() - 1);
            if ((r - last.row) % 2 == 0 && (c - last.column) % 2 == 0) {
                int mr = (r + last.row) / 2, mc = (c + last.column) / 2;
                if (!mChosen[mr][mc]) {
                    choose(mr, mc);
                }
            }
        }
        choose(r, c);
    }

    private void choose(int r, int c) {
        mChosen[r][c] = true;
        mDrawn.add(new Point(r, c));
    }
}
