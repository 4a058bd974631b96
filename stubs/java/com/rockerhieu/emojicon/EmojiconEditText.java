/*
 * Patched copy of the emojicon library's EmojiconEditText (com.rockerhieu.emojicon:library:1.3.1, whose
 * own class is left out of the build): the same emoji edit field, plus the paste listener that the
 * app's fork had (OnPasteClickedListener, registerPaste), called around a paste from the text menu.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    /** Told before (true) and after (false) the field takes a paste. */
    public interface OnPasteClickedListener {
        void onPasteClicked(boolean beforeInternalPaste);
    }

    private int mEmojiconSize;
    private int mEmojiconTextSize;
    private boolean mUseSystemDefault = false;
    private OnPasteClickedListener mPasteListener;

    public EmojiconEditText(Context context) {
        super(context);
        mEmojiconSize = (int) getTextSize();
        mEmojiconTextSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();
        mEmojiconTextSize = (int) getTextSize();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        updateText();
    }

    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        updateText();
    }

    private void updateText() {
        EmojiconHandler.addEmojis(getContext(), getText(), mEmojiconSize, mEmojiconTextSize, mUseSystemDefault);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }

    public void registerPaste(OnPasteClickedListener listener) {
        mPasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean paste = id == android.R.id.paste;
        if (paste && mPasteListener != null) {
            mPasteListener.onPasteClicked(true);
        }
        boolean handled = super.onTextContextMenuItem(id);
        if (paste && mPasteListener != null) {
            mPasteListener.onPasteClicked(false);
        }
        return handled;
    }
}
