/*
 * Shows a fixed-size dialog with two wheels, one for a low value and one for a high value, plus
 * three buttons. Callers set each wheel's range and starting value through setLowValue and
 * setHighValue, and those calls also record the starting value for the reset button. The left
 * button reports both current wheel values to the listener and closes the dialog. The right button
 * only notifies the listener and closes. The top-right button restores the recorded values and
 * leaves the dialog open.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomWheelDialog extends Dialog implements View.OnClickListener {

    private OnButtonClickListener listener;
    private WheelView lowWheel;
    private WheelView highWheel;
    private TextView btnLeft;
    private TextView btnRight;
    /**
     * Starting values stored by the setters and reapplied by the top-right button; they stay 0 if
     * the matching setter was never called.
     */
    private int defaultLowValue;
    private int defaultHighValue;

    public CustomWheelDialog(Context context) {
        super(context, R.style.AlertDialogTheme);
        createView();
    }

    /**
     * Runs from the constructor, so the wheels and buttons exist before any setter is called.
     * Width and height come from the dp_290 and dp_270 dimension resources and override the
     * layout's own size.
     */
    private void createView() {
        setContentView(R.layout.layout_wheel_dialog);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        findViewById(R.id.btn_top_right).setOnClickListener(this);
        btnRight.setOnClickListener(this);

        lowWheel = (WheelView) findViewById(R.id.wheel_low);
        highWheel = (WheelView) findViewById(R.id.wheel_high);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_270);
        getWindow().setAttributes(lp);
    }

    /**
     * Arguments are ordered max, min, default. The default becomes both the value shown now and
     * the value the reset button restores.
     */
    public void setHighValue(int maxValue, int minValue, int defaultValue) {
        highWheel.setMinValue(minValue);
        highWheel.setMaxValue(maxValue);
        highWheel.setValue(defaultValue);
        defaultHighValue = defaultValue;
    }

    public void setLowValue(int maxValue, int minValue, int defaultValue) {
        lowWheel.setMaxValue(maxValue);
        lowWheel.setMinValue(minValue);
        lowWheel.setValue(defaultValue);
        defaultLowValue = defaultValue;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_left == id) {
            if (listener != null) {
                // Values are read at click time, so they reflect any scrolling the user did. With
                // no listener set, the dialog still closes.
                listener.onLeftButtonClick(lowWheel.getValue(), highWheel.getValue());
            }
            dismiss();
        } else if (R.id.btn_right == id) {
            if (listener != null) {
                listener.onRightButtonClick();
            }
            dismiss();
        } else if (R.id.btn_top_right == id) {
            lowWheel.setValue(defaultLowValue);
            highWheel.setValue(defaultHighValue);
        }
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick(int low, int high);
        void onRightButtonClick();
    }

    /**
     * A null formatter is ignored, so the wheels keep whatever formatter they already have.
     */
    public void setFormatter(NumberPicker.Formatter formatter) {
        if (formatter != null) {
            lowWheel.setFormatter(formatter);
            highWheel.setFormatter(formatter);
        }
    }
}
