/*
 * Vertical gauge for a blood oxygen reading. A limit marker and a result marker rise through
 * bottom padding, in proportion to how far the value is above 85, at progressHeight pixels per
 * point.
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
 * 测量血氧界面
 */
public class OximeterBar extends RelativeLayout {

	private final static int LOW_OX_VALUE = 85;

	private View layoutLimit;
	private View layoutResult;

	private TextView tvLimit;

	// 计算高度
	private float progressHeight;

	public OximeterBar(Context context) {
		super(context);
		initView();
	}

	public OximeterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OximeterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		progressHeight = getContext().getResources().getDimension(R.dimen.bo_progress_height);
		// Inflated unattached, then added with full width and wrap height.
		View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_bo_progress, this, false);
		layoutLimit = rootView.findViewById(R.id.layout_limit);
		layoutResult = rootView.findViewById(R.id.layout_result);
		tvLimit = (TextView) rootView.findViewById(R.id.tv_limit);
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setLimit(int oxiLimitValue) {
		tvLimit.setText(oxiLimitValue + "%");
		// For example, a limit of 90 with progressHeight 4 px gives the label "90%" and padding
		// (90-85)*4 = 20 px. The float product is truncated to an int.
		layoutLimit.setPadding(0, 0, 0, (int)((oxiLimitValue - LOW_OX_VALUE) * progressHeight));
	}

	public void setValue(int resultValue) {
		layoutResult.setVisibility(View.VISIBLE);
		layoutResult.setPadding(0, 0, 0, (int)((resultValue - LOW_OX_VALUE) * progressHeight));
	}

	public void resetValue() {
		// INVISIBLE hides the marker but keeps its layout space; setValue shows it again.
		layoutResult.setVisibility(View.INVISIBLE);
	}
}
