/*
 * Modal dialog with a title, a message and two text buttons, sized to fixed dimension resources.
 * setContent fills all four texts at once. Button clicks go to a listener of the interface
 * declared by CustomAlertDialog. If no listener is set, clicks do nothing and the dialog stays
 * open; otherwise the matching callback runs before the dialog closes.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomInfoDialog extends Dialog implements View.OnClickListener {
    private CustomAlertDialog.OnAlertClickListener listener;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnLeft;
    private TextView btnRight;

    public CustomInfoDialog(Context context) {
        super(context, R.style.AlertDialogTheme);
        createView();
    }

    private void createView() {
        setContentView(R.layout.layout_info_dialog);
        tvContent = (TextView) findViewById(R.id.tv_alert_content);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);

        // The window size is fixed from dimension resources rather than from the layout's own
        // measurement.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_155);
        getWindow().setAttributes(lp);
    }

    public void setContent(String title, String content, String buttonLText, String buttonRText) {
        tvTitle.setText(title);
        tvContent.setText(content);
        btnLeft.setText(buttonLText);
        btnRight.setText(buttonRText);
    }

    public void setOnAlertClickListener(CustomAlertDialog.OnAlertClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener check wraps dismiss too, so without a listener neither button closes the
        // dialog.
        if (listener != null) {
            int id = v.getId();
            if (R.id.btn_left == id) {
                listener.onAlertLeftClick();
                dismiss();
            } else if (R.id.btn_right == id) {
                listener.onAlertRightClick();
                dismiss();
            }
        }
    }
}
