/*
 * Lets the user pick a daily distance target between 0 and MAX_DISTANCE with a seek bar and a text
 * field that follow each other, and saves the bar's value through HealthUtils when the confirm
 * button is pressed. Typing moves the bar, and moving the bar rewrites the text.
 */
package com.ixdenix.android.yuanqing.health;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;

/**
 * 设置运动目标
 */
public class SportTargetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final int MAX_DISTANCE = 10000;
    private SeekBar sbSport;
    private EditText etSportsTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_target);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        sbSport = (SeekBar) findViewById(R.id.sb_sport);
        sbSport.setMax(MAX_DISTANCE);
        sbSport.setOnSeekBarChangeListener(this);

        etSportsTarget = (EditText) findViewById(R.id.et_sports_target);
        findViewById(R.id.btn_ensure).setOnClickListener(this);

        etSportsTarget.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-numeric text counts as 0, and values are clamped to
                // 0..MAX_DISTANCE, so typing 20000 puts the bar at 10000.
                int progress = 0;
                try {
                    progress = Integer.parseInt(etSportsTarget.getText().toString());
                } catch (NumberFormatException e) {
                    progress = 0;
                }

                if (progress < 0) {
                    progress = 0;
                }

                if (progress > MAX_DISTANCE) {
                    progress = MAX_DISTANCE;
                }

                sbSport.setProgress(progress);
                // Keeps the cursor after the last digit whenever the text is rewritten.
                etSportsTarget.setSelection(etSportsTarget.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Set after the watcher is attached, so the stored target also positions the bar.
        etSportsTarget.setText(String.valueOf(HealthUtils.getTargetDistance()));
    }

    //拖动进度时同步输入框数值
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The new text fires the watcher, which sets the same progress back on the bar.
        etSportsTarget.setText(String.valueOf(seekBar.getProgress()));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // The bar's progress is saved rather than the raw text, so the stored target is always
        // within 0..MAX_DISTANCE.
        HealthUtils.setTargetDistance(sbSport.getProgress());
        setResult(Activity.RESULT_OK);
        finish();
    }
}
