/*
 * A dialog for choosing a number on a WheelView bounded by setMinValue and setMaxValue, with
 * confirm, cancel and reset buttons. setValue stores the starting number both on the wheel and as
 * the reset target. The left button passes the wheel's current value to the listener, and the
 * right button only reports the press. Both of them dismiss even with no listener set, while the
 * top-right button only restores the stored value.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomBoSettingDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onLeftButtonClick(int value);

        void onRightButtonClick();
    }

    private WheelView wheel;
    private TextView btnLeft, btnRight;
    private OnButtonClickListener listener;
    /**
     * This is the reset target. It stays 0 until setValue is called, which is below the wheel
     * minimum of 85.
     */
    private int defaultBoValue;

    public CustomBoSettingDialog(Context context) {
        super(context, R.style.AlertDialogTheme);
        createView();
    }

    private void createView() {
        setContentView(R.layout.layout_bo_setting_dialog);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        findViewById(R.id.btn_top_right).setOnClickListener(this);
        btnRight.setOnClickListener(this);
        wheel = (WheelView) findViewById(R.id.wheel);
        // 0x55 is 85, so the wheel covers 85 to 100.
        wheel.setMinValue(0x55);
        wheel.setMaxValue(100);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置宽高
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290); // 宽度
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_270); // 高度
        getWindow().setAttributes(lp);
    }

    /**
     * Example: after setValue(95), the user scrolls to 90, and the top-right button puts the wheel
     * back to 95.
     */
    public void setValue(int defaultBoValue) {
        wheel.setValue(defaultBoValue);
        this.defaultBoValue = defaultBoValue;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.listener = onButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_left == id) {
            if (listener != null) {
                // The value is read at click time, so it reflects the wheel's final position.
                listener.onLeftButtonClick(wheel.getValue());
            }
            dismiss();
        } else if (R.id.btn_right == id) {
            if (listener != null) {
                listener.onRightButtonClick();
            }
            dismiss();
        } else if (R.id.btn_top_right == id) {
            // Reset does not dismiss, so the user can keep adjusting.
            wheel.setValue(defaultBoValue);
        }
    }
}
