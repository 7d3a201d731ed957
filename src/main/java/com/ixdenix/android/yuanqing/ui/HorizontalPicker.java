/*
 * Horizontal picker that divides its inner width into 2 * sideItems + 1 equal slots separated by
 * dividers, drawing the selected value in the middle slot and its neighbours on either side. The
 * slot width from getItemWidth drives both drawing and touch handling. On release, a move of more
 * than half a slot changes the selection by the number of slots moved, otherwise the touched slot
 * becomes selected. setSelectedItem clamps to the value range and redraws.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixdenix.android.yuanqing.R;

/**
 * 横向选择器：选中项居中，左右各显示 sideItems 项。点击旁边的项或左右滑动切换选中项。
 */
public class HorizontalPicker extends View {

    /**
     * Entries from the values attribute; when null, nothing is drawn.
     */
    private CharSequence[] values;
    private int dividerSize;
    private int sideItems;
    private ColorStateList textColor;
    /**
     * Index of the centered value; clamped only when values is non-empty.
     */
    private int selectedItem;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float downX;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPicker, defStyle, 0);
        values = a.getTextArray(R.styleable.HorizontalPicker_values);
        dividerSize = a.getDimensionPixelSize(R.styleable.HorizontalPicker_dividerSize, 0);
        sideItems = a.getInt(R.styleable.HorizontalPicker_sideItems, 1);
        textColor = a.getColorStateList(R.styleable.HorizontalPicker_android_textColor);
        float textSize = a.getDimension(R.styleable.HorizontalPicker_android_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        a.recycle();

        // Without a textColor attribute every item is black, selected or not.
        if (textColor == null) {
            textColor = ColorStateList.valueOf(Color.BLACK);
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Clickable so the view is treated as a control and performClick has effect.
        setClickable(true);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int index) {
        if (values != null && values.length > 0) {
            // With no values the index is stored as given; onDraw then draws nothing.
            index = Math.max(0, Math.min(index, values.length - 1));
        }
        selectedItem = index;
        invalidate();
    }

    private float getItemWidth() {
        // Example: sideItems 1, an inner width of 300 and dividers of 6 give (300 - 12) / 3 = 96
        // px per slot.
        int count = sideItems * 2 + 1;
        return (getWidth() - getPaddingLeft() - getPaddingRight() - dividerSize * (count - 1)) / (float) count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height is one line of text plus vertical padding; the width is whatever the parent's
        // spec allows.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (values == null) {
            return;
        }
        float itemWidth = getItemWidth();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Puts the baseline so the text's ascent-to-descent box is centered in the padded height.
        float baseline = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int slot = -sideItems; slot <= sideItems; slot++) {
            int index = selectedItem + slot;
            // Slots before the first or after the last value stay empty; the list does not wrap.
            if (index < 0 || index >= values.length) {
                continue;
            }
            float left = getPaddingLeft() + (slot + sideItems) * (itemWidth + dividerSize);
            // Only the middle slot gets state_selected, so a textColor selector can color it
            // differently.
            int[] state = slot == 0 ? new int[] { android.R.attr.state_selected } : new int[0];
            textPaint.setColor(textColor.getColorForState(state, textColor.getDefaultColor()));
            // Long values are shortened with an ellipsis to fit the slot width.
            CharSequence text = TextUtils.ellipsize(values[index], textPaint, itemWidth, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), left + itemWidth / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on down is what makes the view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                // The divider is added so the touch pitch matches the drawing pitch between slot
                // starts.
                float itemWidth = getItemWidth() + dividerSize;
                if (itemWidth <= 0) {
                    return true;
                }
                float dx = event.getX() - downX;
                // Example: a swipe of -230 px over a 102-px pitch rounds to -2, so the selection
                // moves two values forward; a tap at x 250 with no left padding gives slot 2 - 1 =
                // 1, the next value.
                if (Math.abs(dx) > itemWidth / 2f) {
                    // 滑动：向左滑选后面的项，向右滑选前面的项
                    setSelectedItem(selectedItem - Math.round(dx / itemWidth));
                } else {
                    // 点击：选中点到的那一项
                    int slot = (int) ((event.getX() - getPaddingLeft()) / itemWidth) - sideItems;
                    setSelectedItem(selectedItem + slot);
                }
                // performClick runs after the selection change, so a click listener sees the new
                // index.
                performClick();
                return true;
        }
        // Moves and other actions fall through to View's handling.
        return super.onTouchEvent(event);
    }
}
