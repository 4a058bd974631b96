package com.galsano.letchat.customviews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

/** Lets a caption flow beside a picture: the first lines leave room for it, the rest use the full width. */
public class FlowTextHelper {

    /**
     * @param leftMargin  room kept beside the picture, added to its width
     * @param heightMargin added to the picture's height when counting the lines beside it
     * @param minTextWidth the caption stays plain when less than this is left beside the picture
     */
    public static void tryFlowText(String text, View thumbnailView, TextView messageView, Display display,
                                   int leftMargin, int heightMargin, int minTextWidth) {
        thumbnailView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = thumbnailView.getMeasuredHeight() + heightMargin;
        int margin = thumbnailView.getMeasuredWidth() + leftMargin;
        int displayWidth = display == null ? 0 : display.getWidth();
        if (displayWidth > 0 && displayWidth - margin < minTextWidth) {
            messageView.setText(text);
            return;
        }
        float lineHeight = messageView.getPaint().getTextSize();
        int lines = lineHeight <= 0 ? 1 : (int) Math.ceil(height / lineHeight);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new MarginSpan(lines, margin), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannable);
    }

    private static class MarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private final int lines;
        private final int margin;

        MarginSpan(int lines, int margin) {
            this.lines = lines;
            this.margin = margin;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? margin : 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }
}
