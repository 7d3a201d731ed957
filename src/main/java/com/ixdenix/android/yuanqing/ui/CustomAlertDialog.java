/*
 * A two-button confirmation dialog with an icon, an optional title and a message, styled by
 * AlertDialogTheme. The constructor inflates the layout, wires both buttons to onClick and sizes
 * the window, so setContent and the listener can be set any time after construction. onClick
 * forwards which side was pressed and then dismisses.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnLeft, btnRight;
    private OnAlertClickListener listener;

    public interface OnAlertClickListener {
        void onAlertLeftClick();

        void onAlertRightClick();
    }

    public CustomAlertDialog(Context context) {
        super(context, R.style.AlertDialogTheme);
        createView();
    }

    private void createView() {
        setContentView(R.layout.layout_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_alert_title);
        tvContent = (TextView) findViewById(R.id.tv_alert_content);
        ivIcon = (ImageView) findViewById(R.id.iv_alert_icon);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        // Window attributes are changed after setContentView. getDimensionPixelSize turns the
        // dimension resources into whole pixels for the screen density.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置宽高
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_302); // 宽度
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_160); // 高度
        getWindow().setAttributes(lp);
    }

    /**
     * Short form: hides the title and resets the icon to the default big alert image, whatever an
     * earlier call set.
     */
    public void setContent(String content, String leftText, String rightText) {
        tvContent.setText(content);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        tvTitle.setVisibility(View.GONE);
        ivIcon.setImageResource(R.drawable.alert_big_icon);
    }

    /**
     * Full form: makes the title visible again, so the same dialog can switch between the two
     * forms.
     */
    public void setContent(int alertIcon, String title, String content, String leftText,
                           String rightText) {
        ivIcon.setImageResource(alertIcon);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvContent.setText(content);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
    }

    public void setOnAlertClickListener(OnAlertClickListener onAlertClickListener) {
        this.listener = onAlertClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, button presses do nothing and the dialog stays open.
        if (listener != null) {
            int id = v.getId();
            if (R.id.btn_left == id) {
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onAlertLeftClick();
                dismiss();
            } else if (R.id.btn_right == id) {
                listener.onAlertRightClick();
                dismiss();
            }
        }
    }
}
