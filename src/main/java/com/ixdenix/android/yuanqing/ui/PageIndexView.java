/*
 * Row of radio buttons used as page dots, where the checked button marks the current page. Styled
 * attributes give the starting count, the spacing width and the dot drawable. resetIndexGroup
 * grows or trims the buttons to a count and checks one of them.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdenix.android.yuanqing.R;

public class PageIndexView extends RadioGroup {

    private int pageIndexSelector;

    private float intervalMargin;

    /**
     * This constructor reads no attributes, so spacing and drawable stay zero.
     */
    public PageIndexView(Context context) {
        super(context);
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PageIndexView);
        // Attributes are read by index: 0 is the count, 1 the spacing width, 2 the selector
        // drawable.
        int count = ta.getInt(0, 0);
        intervalMargin = ta.getDimension(1, getResources().getDimensionPixelSize(R.dimen.page_index_width));
        pageIndexSelector = ta.getResourceId(2, R.drawable.page_index_selector);
        if(count > 0) {
            resetIndexGroup(count, 0);
        }
        ta.recycle();
    }

    public void resetIndexGroup(int count, int index) {
        // Returns without change for a negative count, or for an index at or past the count.
        if(count < 0 || index >= count) {
            return;
        }
        if(getChildCount() <= count) {
            for(int i = getChildCount(); i < count; i++) {
                RadioButton radioButton = new RadioButton(this.getContext());
                radioButton.setButtonDrawable(pageIndexSelector);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)intervalMargin, 
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the last button created in this call wraps its content. Growing from 2 to 4
                // gives button 2 the spacing width and makes button 3 wrap, while buttons 0 and 1
                // keep their widths.
                if(i == count - 1) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                this.addView(radioButton, layoutParams);
            }
        } else {
            this.removeViews(count, getChildCount() - count);
        }
        clearCheck();
        ((RadioButton)getChildAt(index)).setChecked(true);
    }
}
