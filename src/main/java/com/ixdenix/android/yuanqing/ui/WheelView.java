/*
 * Number picker that restyles itself through NumberPicker's private members, reached by
 * reflection. It swaps the selection divider drawable, hides the built-in value text box, turns
 * the wheel paint grey and keeps a handle on the private number formatter. onDraw then paints the
 * current value in orange over the wheel with its own paint, in place of the hidden text box. Each
 * reflection failure is caught and its stack trace printed.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.ixdenix.android.yuanqing.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WheelView extends NumberPicker {

    /**
     * Overlay paint for the selected value. It takes the hidden text box's size and typeface so
     * the overlay matches it.
     */
    private Paint selectPaint;

    private EditText inputText;
    /**
     * NumberPicker's private formatNumber(int), which onDraw uses to turn the value into the text
     * the picker would show.
     */
    private Method formatMethod;
 
    /**
     * This constructor has no attributes, so initView is given null.
     */
    public WheelView(Context context) {
        super(context);
        initView(null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }
    
    private void initView (AttributeSet attrs) {
        try {
            Class<?> classNumberPicker = Class.forName("android.widget.NumberPicker");
            Field seletorDividerField = classNumberPicker.getDeclaredField("mSelectionDivider");
            seletorDividerField.setAccessible(true);
            Drawable dividerDrawable = getResources().getDrawable(R.drawable.selection_divider);
            seletorDividerField.set(this, dividerDrawable);

            Field inputF = classNumberPicker.getDeclaredField("mInputText");
            inputF.setAccessible(true);
            inputText = (EditText) inputF.get(this);
            inputText.setTextColor(getContext().getResources().getColor(R.color.font_orange));
            // The built-in text box is made non-focusable and invisible, so it neither takes input
            // nor shows; onDraw draws the value instead.
            inputText.setFocusable(false);
            inputText.setVisibility(View.INVISIBLE);

            Field paintF = classNumberPicker.getDeclaredField("mSelectorWheelPaint");
            paintF.setAccessible(true);
            Paint paint = (Paint) paintF.get(this);
            paint.setColor(getContext().getResources().getColor(R.color.font_gray));
            formatMethod = classNumberPicker.getDeclaredMethod("formatNumber", int.class);
            formatMethod.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Paint mSelectPaint = new Paint();
        mSelectPaint.setAntiAlias(true);
        mSelectPaint.setTextAlign(Paint.Align.CENTER);
        mSelectPaint.setTextSize((int)inputText.getTextSize());
        mSelectPaint.setTypeface(inputText.getTypeface());
        mSelectPaint.setColor(getContext().getResources().getColor(R.color.font_orange));
        selectPaint = mSelectPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // All the field and method lookups below run again on every draw.
            Class<?> viewClass = Class.forName("android.view.View");
            Class<?> classNumberPicker = Class.forName("android.widget.NumberPicker");
            // mLeft and mRight are View's private edges, which together give the view's width.
            Field mRightFiled=viewClass.getDeclaredField("mRight");
            mRightFiled.setAccessible(true);

            Field mLeftFiled=viewClass.getDeclaredField("mLeft");
            mLeftFiled.setAccessible(true);

            Field mCurrentScrollOffsetFiled=classNumberPicker.getDeclaredField("mCurrentScrollOffset");
            mCurrentScrollOffsetFiled.setAccessible(true);

            Field mSelectorElementHeightFiled=classNumberPicker.getDeclaredField("mSelectorElementHeight");
            mSelectorElementHeightFiled.setAccessible(true);
            int right = mRightFiled.getInt(this);
            int left = mLeftFiled.getInt(this);
            int mCurrentScrollOffset = mCurrentScrollOffsetFiled.getInt(this);
            int mSelectorElementHeight = mSelectorElementHeightFiled.getInt(this);

            // y is the scroll offset plus one element height, so the drawn value follows the wheel
            // as it scrolls.
            float y=mCurrentScrollOffset + mSelectorElementHeight;
            // The half-width is taken in integer division before becoming a float: a view 201 px
            // wide gives x = 100. With centre alignment, the text is centred on that point.
            float x=(right - left)/2;
            String text = (String)formatMethod.invoke(this, getValue());
            canvas.drawText(text,x,y,selectPaint);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
