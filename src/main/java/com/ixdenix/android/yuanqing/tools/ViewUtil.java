/*
 * Returns a view's measured size; if the view has not been measured yet, it first runs a measure
 * pass with an unbounded width and a very large height cap.
 */
package com.ixdenix.android.yuanqing.tools;

import android.view.View;

public class ViewUtil {

	/**
	 * 获取View的高度，先从getMeasuredHeight取，取不到再计算
	 */
	public static int getViewMeasuredHeight(View view) {
		int height = view.getMeasuredHeight();
		// Only a size of zero or less triggers the measure pass, which replaces both stored
		// measured dimensions.
		if (height <= 0) {
			calcViewMeasure(view);
			height = view.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * 获取View的宽度，先从getMeasuredWidth取，取不到再计算
	 */
	public static int getViewMeasuredWidth(View view) {
		int width = view.getMeasuredWidth();
		if (width <= 0) {
			calcViewMeasure(view);
			width = view.getMeasuredWidth();
		}
		return width;
	}

	/**
	 * 对View进行预测量来获取View的高度和宽度
	 */
	public static void calcViewMeasure(View view) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Shifting right by two keeps the size inside the measure spec's size bits, which share
		// the int with the mode bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		view.measure(widthSpec, expandSpec);
	}
}
