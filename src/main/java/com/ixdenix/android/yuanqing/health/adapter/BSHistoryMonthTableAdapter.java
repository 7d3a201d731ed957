/*
 * Feeds a grid table of blood glucose readings from a map with one row per key, whose values map
 * period numbers to readings, plus eight period columns. The table asks getItemViewType with row
 * or column -1 for the header row and the label column, and getView dispatches on that type to
 * build the corner cell, column headers, row labels or reading cells. The row keys are sorted into
 * times, so row indexes follow ascending key order. updateData swaps in a new map, sorts again and
 * asks the table to redraw, and getWidth sizes the columns from a weight array and the screen
 * width.
 */
package com.ixdenix.android.yuanqing.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.GDetail;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.ui.BaseTableAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BSHistoryMonthTableAdapter extends BaseTableAdapter {

	private Map<String, Map<Integer, GDetail>> detailMap;
	private Context context;
	private int screenWidth;
	private String[] headers;
	/**
	 * The first weight is for the label column and the next eight are for the period columns,
	 * summing to 19. getWidth reads them at column + 1, so column -1 gets 3.
	 */
	private final int[] widths = new int[] { 3, 2, 2, 2, 2, 2, 2, 2, 2 };
	private SimpleDateFormat formatBuilder;
	/**
	 * Sorted keys of detailMap, where row n shows the entry for times.get(n); it stays null when
	 * the constructor gets a null map.
	 */
	private List<String> times;

	public BSHistoryMonthTableAdapter(Context context, Map<String, Map<Integer, GDetail>> gDetails) {
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.context = context;
		this.headers = context.getResources().getStringArray(R.array.periods);
		formatBuilder = new SimpleDateFormat("HH:mm");
		detailMap = gDetails;
		if (detailMap != null) {
			times = new ArrayList<String>(detailMap.keySet());
			Collections.sort(times);
		}
	}

	public void updateData(Map<String, Map<Integer, GDetail>> gDetails) {
		detailMap = gDetails;
		// A null map keeps the previous times list, but getRowCount then returns 0, so no row
		// reads it.
		if (detailMap != null) {
			times = new ArrayList<String>(detailMap.keySet());
			Collections.sort(times);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getRowCount() {
		return detailMap == null ? 0 : detailMap.size();
	}

	@Override
	public int getColumnCount() {
		return 8;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(row, column);
		switch (type) {
		case 0:
			view = getFirstHeader(row, column, convertView, parent);
			break;
		case 1:
			view = getHeader(row, column, convertView, parent);
			break;
		case 2:
			view = getFirstBody(row, column, convertView, parent);
			break;
		case 3:
			view = getBody(row, column, convertView, parent);
			break;
		default:
			throw new RuntimeException("unknown type");
		}

		return view;
	}

	private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table_header_first, parent, false);
			((TextView) convertView.findViewById(R.id.tv_table_header)).setText(context.getString(R.string.data_day));
		}
		return convertView;
	}

	private View getHeader(int row, int column, View convertView, ViewGroup parent) {
		// Every call inflates a fresh view because header cells share one view type but use three
		// layouts, so a recycled view could have the wrong layout. Columns 0 and 7 take their
		// label from the periods array by index.
		if (column != 0 && column != 7) {
			// odd columns open a day period, even columns close it
			if (column % 2 == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_table_header_start, parent, false);
				TextView tvPeriod = (TextView) convertView.findViewById(R.id.tv_day_period);
				// Integer division maps columns 1, 3 and 5 to 0, 1 and 2.
				switch (column / 2) {
				case 0:
					tvPeriod.setText("早");
					break;
				case 1:
					tvPeriod.setText("午");
					break;
				case 2:
					tvPeriod.setText("晚");
					break;
				}
			} else if (column % 2 == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_table_header_end, parent, false);
			}
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table_header_normal, parent, false);
			TextView tvPeriod = (TextView) convertView.findViewById(R.id.tv_period_desc);
			tvPeriod.setText(headers[column]);
		}
		return convertView;
	}

	private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table_body_first, parent, false);
		}
		// Only the text after the last hyphen of the row key is shown, e.g. key "a-b-07" shows
		// "07"; a key without a hyphen is shown whole.
		String[] tempTimes = times.get(row).split("-");
		((TextView) convertView.findViewById(R.id.tv_table_body_first)).setText(tempTimes[tempTimes.length-1]);
		return convertView;
	}

	private View getBody(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table_body, parent, false);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_table_body);
		Map<Integer, GDetail> periodDetails = detailMap.get(times.get(row));
		// Period numbers start at 1, so column 0 reads period 1 and column 7 reads period 8; a
		// missing period leaves the cell empty.
		GDetail detail = periodDetails.get(column + 1);
		if (detail != null) {
			// The stored limits are divided by 10 before comparing: with a high limit of 111,
			// readings above 11.1 turn red, readings below low/10 turn yellow and the rest green,
			// each printed with one decimal.
			if (detail.getGlucosemeterValue() > HealthUtils.getDefaultBsHigh() / 10f) {
				tvContent.setTextColor(context.getResources().getColor(R.color.table_red));
			} else if (detail.getGlucosemeterValue() < HealthUtils.getDefaultBsLow() / 10f) {
				tvContent.setTextColor(context.getResources().getColor(R.color.table_yellow));
			} else {
				tvContent.setTextColor(context.getResources().getColor(R.color.table_green));
			}
			tvContent.setText(String.format("%.1f", detail.getGlucosemeterValue()));
		} else {
			tvContent.setText("");
		}
		return convertView;
	}

	@Override
	public int getWidth(int column) {
		int sum = 0;
		for (int temp : widths) {
			sum += temp;
		}
		// The division is integer and happens first: on a 1080-pixel screen 1080 / 19 = 56, so the
		// label column gets 168 pixels and each period column 112, 1064 in total.
		return Math.round(screenWidth / sum * widths[column + 1]);
	}

	@Override
	public int getHeight(int row) {
		// Row -1 is the header row and gets the taller dimension.
		return row == -1 ? context.getResources().getDimensionPixelSize(R.dimen.dp_50) : context.getResources()
				.getDimensionPixelSize(R.dimen.dp_33);
	}

	@Override
	public int getItemViewType(int row, int column) {
		// 0 is the corner cell, 1 a column header, 2 a row label and 3 a reading; getView switches
		// on these values and getViewTypeCount returns 4 to match.
		if (row == -1 && column == -1) {
			return 0;
		}
		if (row == -1) {
			return 1;
		}
		if (column == -1) {
			return 2;
		}
		return 3;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
}
