/*
 * Shows a clear icon as the right compound drawable only while the field is focused and holds
 * text, and empties the field when a finished tap lands on that icon. Focus changes and text
 * changes both go through updateClearIcon, which swaps only the right drawable and keeps the other
 * three. The touch handler works out where that drawable sits in order to hit-test it.
 */
package com.renvatra.voice.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at the right end. The icon shows while the field is focused and
 * not empty; tapping it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bounds are set just below because setCompoundDrawables draws with the bounds a drawable
        // already has, and zero bounds would show nothing.
        mClearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // About 24dp for 16sp text
        int size = Math.round(getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        // The calls made while the super constructor ran returned early, so text and focus given
        // at construction get their icon state here.
        updateClearIcon(isFocused());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon(focused);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon(isFocused());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP and only while the icon is shown. The event still goes to super,
        // so cursor placement and focus work as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            Rect bounds = mClearDrawable.getBounds();
            // Right drawables sit inside the right padding, centred vertically
            int right = getWidth() - getPaddingRight();
            int vspace = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
            int top = getCompoundPaddingTop() + (vspace - bounds.height()) / 2;
            float x = event.getX();
            float y = event.getY();
            // For example, with a width of 600, a right padding of 20 and an icon 36 wide, x must
            // fall in 544..580.
            if (x >= right - bounds.width() && x <= right && y >= top && y <= top + bounds.height()) {
                // setText triggers onTextChanged, which hides the icon because the length is now
                // 0.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    // Called from the TextView constructor too, before mClearDrawable is set
    private void updateClearIcon(boolean focused) {
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = focused && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Returns when the shown state already matches, so the drawables are not reset on every
        // keystroke.
        if ((drawables[2] != null) == visible) {
            return;
        }
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
