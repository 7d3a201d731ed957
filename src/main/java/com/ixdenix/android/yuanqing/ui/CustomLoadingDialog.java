/*
 * Small fixed-size dialog that shows a text with an animated drawable above it. The animation is
 * started from a pre-draw listener on the text view. setText and setContent both just replace the
 * shown text.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class CustomLoadingDialog extends Dialog {
    private TextView loadingText;
    private AnimationDrawable animationDrawable;

    public CustomLoadingDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
        createView();
    }

    public void setText(String loadingText) {
        this.loadingText.setText(loadingText);
    }

    private void createView() {
        setContentView(R.layout.custom_loading);

        loadingText = (TextView) findViewById(R.id.loading_text);
        // Index 1 of getCompoundDrawables is the top drawable. The layout must give the loading
        // text an AnimationDrawable there, or this cast or a later start call fails.
        animationDrawable = (AnimationDrawable) loadingText.getCompoundDrawables()[1];
        //开启动画
        loadingText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animationDrawable.start();
                return true;
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_120);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_120);
        getWindow().setAttributes(lp);
    }

    public void setContent(String content) {
        loadingText.setText(content);
    }
}
