/*
 * Dialog with one WheelView fixed to the range 35 to 42. setValue sets both the wheel and the
 * default used by the top-right reset button. The left button hands the chosen value to the
 * listener, and the right button just signals a press; both close the dialog even without a
 * listener. The reset button keeps the dialog open.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomTpSettingDialog extends Dialog implements View.OnClickListener {
    private OnButtonClickListener listener;

    private WheelView wheel;
    private TextView btnLeft;
    private TextView btnRight;

    /**
     * Starts at 0 until setValue is called; the top-right button restores it.
     */
    private int defaultTpValue;

    public CustomTpSettingDialog(Context context) {
        super(context, R.style.AlertDialogTheme);
        createView();
    }

    private void createView() {
        setContentView(R.layout.layout_tp_setting_dialog);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        findViewById(R.id.btn_top_right).setOnClickListener(this);
        btnRight.setOnClickListener(this);
        wheel = (WheelView) findViewById(R.id.wheel);

        // The range is fixed here. A value passed to setValue outside 35..42 is left to WheelView
        // to handle.
        wheel.setMinValue(35);
        wheel.setMaxValue(42);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_270);
        getWindow().setAttributes(lp);
    }

    public void setValue(int defaultTpValue) {
        wheel.setValue(defaultTpValue);
        this.defaultTpValue = defaultTpValue;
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
            wheel.setValue(defaultTpValue);
        }
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick(int value);

        void onRightButtonClick();
    }
}
