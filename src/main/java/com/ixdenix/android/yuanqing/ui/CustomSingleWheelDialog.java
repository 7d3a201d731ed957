/*
 * Dialog holding one WheelView for picking an integer, with a title and three buttons. setValue
 * sets the wheel's range and value and remembers that value as the default. The left button
 * reports the wheel's current value, and the right button reports only that it was pressed; both
 * close the dialog whether or not a listener is set. The top-right button puts the wheel back to
 * the remembered default and keeps the dialog open.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomSingleWheelDialog extends Dialog implements View.OnClickListener {
    private OnButtonClickListener listener;

    private WheelView wheel;
    private TextView btnLeft;
    private TextView btnRight;
    private TextView titleTv;
    /**
     * Value restored by the top-right button; it stays 0 until setValue is called.
     */
    private int defaultValue;

    public CustomSingleWheelDialog(Context context) {
        super(context, R.style.AlertDialogTheme);
        createView();
    }

    private void createView() {
        setContentView(R.layout.layout_single_wheel_dialog);
        titleTv = (TextView) findViewById(R.id.tv_title);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        findViewById(R.id.btn_top_right).setOnClickListener(this);
        wheel = (WheelView) findViewById(R.id.wheel);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_270);
        getWindow().setAttributes(lp);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Range and current value go to the wheel in the order max, min, value. The value is also
     * stored for the reset button.
     */
    public void setValue(int maxValue, int minValue, int defaultValue) {
        wheel.setMaxValue(maxValue);
        wheel.setMinValue(minValue);
        wheel.setValue(defaultValue);
        this.defaultValue = defaultValue;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_left == id) {
            if (listener != null) {
                listener.onLeftButtonClick(wheel.getValue());
            }
            dismiss();
        } else if (R.id.btn_right == id) {
            if (listener != null) {
                listener.onRightButtonClick();
            }
            dismiss();
        } else if (R.id.btn_top_right == id) {
            wheel.setValue(defaultValue);
        }
    }

    /**
     * A null formatter is ignored, so the wheel keeps whatever formatter it already has.
     */
    public void setFormatter(NumberPicker.Formatter formatter) {
        if (formatter != null) {
            wheel.setFormatter(formatter);
        }
    }

    /**
     * Left receives the wheel value chosen; right carries no value.
     */
    public interface OnButtonClickListener {
        void onLeftButtonClick(int value);

        void onRightButtonClick();
    }
}
