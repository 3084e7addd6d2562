/*
 * A text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The view registers itself as its own focus and text
 * listener. The focus callback records whether the field has focus, and that flag decides whether
 * text changes can show the icon. Taps are tested against the right drawable currently shown, and
 * every finished edit is passed on to an optional OnTextChangedListener.
 */
package com.pridelin.emoticons.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridelin.emoticons.R;
import com.pridelin.emoticons.picture.PictureFactory;
import com.pridelin.emoticons.util.DensityUtil;

/**
 * 带清除按钮的输入框
 *
 */

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * The right drawable slot is emptied while the icon is hidden, so the icon is kept here to be
     * shown again later.
     */
    private Drawable clearIcon;
    private OnTextChangedListener textChangeListener;
    private boolean focused;

    public void setTextChangeListener(OnTextChangedListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearEditText(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // A right drawable given through layout attributes becomes the clear icon; index 2 is the
        // right slot in left, top, right, bottom order.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = PictureFactory.createDrawable(getContext(), R.raw.ic_clean_24px, Color.BLACK,Color.parseColor("#aaaaaa"),24,24);
        }
        // setCompoundDrawables does not size drawables, so bounds are set to the intrinsic size
        // before the icon is first attached.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        if (getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 12));
        }
        setClearIconVisible(false);
        // A View holds one focus listener, so a later outside call to setOnFocusChangeListener
        // replaces this one and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setLayerType(View.LAYER_TYPE_SOFTWARE, getPaint());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null)
            textChangeListener.onTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without this check, a setText while the field is unfocused would show the icon.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int drawableHeight = getCompoundDrawables()[2].getBounds().height();
                // This is the top of a band of drawableHeight centered vertically; a height of 48
                // and an icon height of 24 give 12, so y must lie strictly between 12 and 36.
                int boundsCenterY = (getHeight() - drawableHeight) / 2;
                // getTotalPaddingRight covers the right padding, the icon width and the drawable
                // padding, so this tests the strip from that inset to the right edge.
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) &&
                        (x < (getWidth()));
                boolean isInnerHeight = (y > boundsCenterY) && y < (drawableHeight + boundsCenterY);
                if (isInnerWidth && isInnerHeight) {
                    // Clearing fires onTextChanged, which hides the icon again when the field is
                    // focused.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable s);
    }
}
