/*
 * Empty-state placeholder: a LinearLayout that inflates no_content_layout into itself and lets
 * callers change only the prompt text.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class NoContentView extends LinearLayout {

    private TextView promptText;

    public NoContentView(Context context) { 
        super(context);
        init();
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setText(String text) {
        promptText.setText(text);
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, so the text
        // view can be found right after.
        LayoutInflater.from(getContext()).inflate(R.layout.no_content_layout, this);
        promptText = (TextView) findViewById(R.id.no_content_text);
    }
}
