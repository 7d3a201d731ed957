/*
 * Vertical gauge for a body temperature reading. A limit marker and a result marker rise through
 * bottom padding, in proportion to degrees above 35, at progressHeight pixels per degree. The
 * result marker can be hidden and shown again.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

/**
 * 测量体温界面
 */
public class TpimeterBar extends RelativeLayout {

	private final static int LOW_TP_VALUE = 35;

	private View layoutLimit;
	private View layoutResult;

	private TextView tvLimit;

	// 计算高度
	private float progressHeight;

	public TpimeterBar(Context context) {
		super(context);
		initView();
	}

	public TpimeterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TpimeterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Uses the same height dimension as the blood oxygen gauge.
		progressHeight = getContext().getResources().getDimension(R.dimen.bo_progress_height);
		View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_tp_progress, this, false);
		layoutLimit = rootView.findViewById(R.id.layout_tp_limit);
		layoutResult = rootView.findViewById(R.id.layout_tp_result);
		tvLimit = (TextView) rootView.findViewById(R.id.tv_tp_limit);
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setLimit(double tpLimitValue) {
		tvLimit.setText(tpLimitValue + "℃");
		// The limit marker gets 1.5 degrees of extra padding that the result does not. With
		// progressHeight 10, a limit of 37.5 gives (37.5-35+1.5)*10 = 40 px, while a result of
		// 37.5 gives 25 px.
		layoutLimit.setPadding(0, 0, 0, (int)((tpLimitValue - LOW_TP_VALUE + 1.5) * progressHeight));
	}

	public void setValue(double resultValue) {
		layoutResult.setVisibility(View.VISIBLE);
		layoutResult.setPadding(0, 0, 0, (int)((resultValue - LOW_TP_VALUE) * progressHeight));
	}

	public void resetValue() {
		layoutResult.setVisibility(View.INVISIBLE);
	}
}
