/*
 * Draws a bar with two marks, a low value and a high value, on a scale from min to max, with three
 * zone labels below and optional result markers. setValues turns each value into a fraction of the
 * range and fills two clip drawables to that fraction. It moves each value label by showing one
 * weighted spacer beside it, then weights the zone labels to span the three zones. setResult
 * stacks one marker per reading in a frame, each placed by the same fraction. Min and max are read
 * once from attributes, and every position depends on them.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class DualProgressBar extends RelativeLayout {

	/**
	 * Full level of a ClipDrawable; a fraction of the range is multiplied by this to set how much
	 * of each drawable shows.
	 */
	private static final int MAX_PROGRESS = 10000;
	private int maxValue;
	private int minValue;
	/**
	 * Fractions of the range for the low and high values, reused by the label and zone weights.
	 */
	private double progressL;
	private double progressH;
	/**
	 * Cached params of the spacers beside the low and high labels; the L spacers are used above
	 * the midpoint and the H spacers below it.
	 */
	private LinearLayout.LayoutParams lowL;
	private LinearLayout.LayoutParams lowH;
	private LinearLayout.LayoutParams highL;
	private LinearLayout.LayoutParams highH;
	private TextView tvLow;
	private TextView tvHigh;
	private TextView tvLeft;
	private TextView tvCenter;
	private TextView tvRight;
	private ClipDrawable lowDrawable;
	private ClipDrawable highDrawable;
	private FrameLayout resultContainer;

	/**
	 * This constructor has no attributes, so the zone labels keep their layout text and max and
	 * min are 0.
	 */
	public DualProgressBar(Context context) {
		super(context);
		initView(null);
	}

	public DualProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	private void initView (AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.DualProgressBar);
		// Attributes by position in the DualProgressBar styleable: 0 to 2 are the left, center and
		// right zone texts, 3 is max and 4 is min, both defaulting to 0.
		String leftText = ta.getString(0);
		String centerText = ta.getString(1);
		String rightText = ta.getString(2);

		maxValue = ta.getInt(3, 0);
		minValue = ta.getInt(4, 0);
		View root = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_dual_progress, this, false);
		//read layout param
		lowL = (LinearLayout.LayoutParams) root.findViewById(R.id.view_low_l)
				.getLayoutParams();
		lowH = (LinearLayout.LayoutParams) root.findViewById(R.id.view_low_h)
				.getLayoutParams();
		highL = (LinearLayout.LayoutParams) root.findViewById(R.id.view_high_l)
				.getLayoutParams();
		highH = (LinearLayout.LayoutParams) root.findViewById(R.id.view_high_h)
				.getLayoutParams();
		tvLow = (TextView) root.findViewById(R.id.tv_low);
		tvHigh = (TextView) root.findViewById(R.id.tv_high);
		// read drawable
		LayerDrawable layerDrawable = (LayerDrawable)root.findViewById(R.id.dual_progress_bar)
				.getBackground();
		// The background of dual_progress_bar must be a layer list whose low and high layers are
		// clip drawables, or these casts throw.
		lowDrawable = (ClipDrawable)layerDrawable.findDrawableByLayerId(R.id.low_value_drawable);
		highDrawable = (ClipDrawable)layerDrawable.findDrawableByLayerId(R.id.high_value_drawable);
		//read string
		tvLeft = (TextView) root.findViewById(R.id.tv_low_area);
		if (leftText != null) {
			tvLeft.setText(leftText);
		}
		tvCenter = (TextView) root.findViewById(R.id.tv_standard_area);
		if (centerText!= null) {
			tvCenter.setText(centerText);
		}
		tvRight = (TextView) root.findViewById(R.id.tv_high_area);
		if (rightText != null) {
			tvRight.setText(rightText);
		}
		resultContainer = (FrameLayout)root.findViewById(R.id.result_container);

		addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ta.recycle();
	}

	public void setValues(int lowValue, int highValue) {
		// The double cast keeps the division from truncating to 0. Example: with min 0 and max
		// 200, a low of 50 and a high of 150 give 0.25 and 0.75. The drawables then get levels
		// 2500 and 7500, and the zone labels later get weights 0.25, 0.5 and 0.25.
		progressL = (lowValue - (double) minValue) / (maxValue - minValue);
		progressH = (highValue - (double) minValue) / (maxValue - minValue);
		lowDrawable.setLevel((int) (MAX_PROGRESS * progressL));
		highDrawable.setLevel((int) (MAX_PROGRESS * progressH));
		tvLow.setText(String.valueOf(lowValue));
		tvHigh.setText(String.valueOf(highValue));
        //adjust text align
		//low
		if (progressL > 0.5) {
			// Above the midpoint the L spacer gets 2p-1 and the label gets 2-2p; below it the H
			// spacer gets 1-2p and the label gets 2p. Either way the pair's weights sum to 1; for
			// p = 0.75 both are 0.5. At exactly 0.5 both spacers are hidden and the label weight
			// keeps its previous value.
			findViewById(R.id.view_low_h).setVisibility(GONE);
			findViewById(R.id.view_low_l).setVisibility(VISIBLE);
			lowL.weight = (float) (2 * progressL - 1);
			findViewById(R.id.view_low_l).setLayoutParams(lowL);
			((LinearLayout.LayoutParams)tvLow.getLayoutParams()).weight = (float) (2 - 2 * progressL);
		} else if (progressL == 0.5) {
			findViewById(R.id.view_low_h).setVisibility(GONE);
			findViewById(R.id.view_low_l).setVisibility(GONE);
		} else {
			findViewById(R.id.view_low_h).setVisibility(VISIBLE);
			findViewById(R.id.view_low_l).setVisibility(GONE);
			lowH.weight = (float) (1 - 2 * progressL);
			findViewById(R.id.view_low_h).setLayoutParams(lowH);
			((LinearLayout.LayoutParams)tvLow.getLayoutParams()).weight = (float) (2 * progressL);
		}
		//high
		if (progressH > 0.5) {
			// Same placement rule for the high label, using progressH.
			findViewById(R.id.view_high_h).setVisibility(GONE);
			findViewById(R.id.view_high_l).setVisibility(VISIBLE);
			highL.weight = (float) (2 * progressH - 1);
			findViewById(R.id.view_high_l).setLayoutParams(highL);
			((LinearLayout.LayoutParams) tvHigh.getLayoutParams()).weight = (float) (2 - 2 * progressH);
		} else if (progressH == 0.5) {
			findViewById(R.id.view_high_h).setVisibility(GONE);
			findViewById(R.id.view_high_l).setVisibility(GONE);
		} else {
			findViewById(R.id.view_high_h).setVisibility(VISIBLE);
			findViewById(R.id.view_high_l).setVisibility(GONE);
			highH.weight = (float) (1 - 2 * progressH);
			findViewById(R.id.view_high_h).setLayoutParams(highH);
			((LinearLayout.LayoutParams)tvHigh.getLayoutParams()).weight = (float) (2 * progressH);
		}
		//bottom area
		((LinearLayout.LayoutParams) tvLeft.getLayoutParams()).weight = (float) progressL;
		((LinearLayout.LayoutParams) tvCenter.getLayoutParams()).weight = (float) (progressH - progressL);
		((LinearLayout.LayoutParams) tvRight.getLayoutParams()).weight = (float) (1 - progressH);
	}

	/**
	 * The two-argument call writes the numbers first and the titles then replace them; reversing
	 * the order would leave the numbers showing.
	 */
	public void setValues(int lowValue, int highValue, String lowTitle, String highTitle) {
		setValues(lowValue, highValue);
		tvLow.setText(lowTitle);
		tvHigh.setText(highTitle);
	}

	/**
	 * Clears old markers first, so each call replaces the whole set, and an empty array only
	 * clears. Each marker's left spacer takes the value's fraction and the right spacer takes the
	 * rest; with min 0 and max 200, a result of 40 splits 0.2 to 0.8.
	 */
	public void setResult(int[] results) {
		resultContainer.removeAllViews();
		for (int result : results) {
			View resultView = LayoutInflater.from(getContext())
					.inflate(R.layout.layout_measure_result, resultContainer, false);
			double percent = (result - (double) minValue) / (maxValue - minValue);
			LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)resultView.findViewById(R.id.view_l).getLayoutParams();
			lParam.weight = (float)percent;
			resultView.findViewById(R.id.view_l).setLayoutParams(lParam);
			LinearLayout.LayoutParams hParam = (LinearLayout.LayoutParams)resultView.findViewById(R.id.view_h).getLayoutParams();
			hParam.weight = (float)(1 - percent);
			resultView.findViewById(R.id.view_h).setLayoutParams(hParam);
			resultContainer.addView(resultView);
		}
	}

	/**
	 * Same placement as the int version, for fractional readings.
	 */
	public void setResult(float[] results) {
		resultContainer.removeAllViews();
		for (float result : results) {
			View resultView = LayoutInflater.from(getContext())
					.inflate(R.layout.layout_measure_result, resultContainer, false);
			double percent = (result - (double) minValue) / (maxValue - minValue);
			LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams)resultView.findViewById(R.id.view_l).getLayoutParams();
			lParam.weight = (float)percent;
			resultView.findViewById(R.id.view_l).setLayoutParams(lParam);
			LinearLayout.LayoutParams hParam = (LinearLayout.LayoutParams)resultView.findViewById(R.id.view_h).getLayoutParams();
			hParam.weight = (float)(1 - percent);
			resultView.findViewById(R.id.view_h).setLayoutParams(hParam);
			resultContainer.addView(resultView);
		}
	}

	/**
	 * Removes every result marker and leaves the low and high marks as they are.
	 */
	public void clearResult() {
		resultContainer.removeAllViews();
	}
}
