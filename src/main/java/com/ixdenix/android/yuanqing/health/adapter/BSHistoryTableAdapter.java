/*
 * Feeds a grid table of blood glucose readings built from a flat list. generateMap groups the
 * readings by measurement time formatted as HH:mm, so each distinct clock time becomes a row and
 * each of eight period columns shows that row's reading for the period. The times list keeps each
 * time in the order it first appears in the input and gives row n its key. getView dispatches on
 * getItemViewType, where row or column -1 marks the header row and the label column. updateData
 * rebuilds the grouping in place and asks the table to redraw.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BSHistoryTableAdapter extends BaseTableAdapter {

	/**
	 * Readings grouped by their HH:mm string; its size is the row count, and each key also appears
	 * once in times.
	 */
	private Map<String, List<GDetail>> detailMap;
	private Context context;
	private int screenWidth;
	private String[] headers;
	private final int[] widths = new int[] { 3, 2, 2, 2, 2, 2, 2, 2, 2 };
	private SimpleDateFormat formatBuilder;
	/**
	 * Row keys in first-seen input order, not sorted; it stays in step with detailMap's keys
	 * because getFirstBody and getBody reach rows through it.
	 */
	private List<String> times;

	public BSHistoryTableAdapter(Context context, List<GDetail> gDetails) {
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.context = context;
		this.headers = context.getResources().getStringArray(R.array.periods);
		formatBuilder = new SimpleDateFormat("HH:mm");
		// Both collections are created before generateMap, which only clears and refills them, so
		// neither is null afterwards.
		detailMap = new HashMap<String, List<GDetail>>();
		times = new ArrayList<String>();
		generateMap(gDetails);
	}

	public void updateData(List<GDetail> gDetails) {
		generateMap(gDetails);
		notifyDataSetChanged();
	}

	public void generateMap(List<GDetail> gDetails) {
		// Both collections are cleared first, so a null list yields an empty table rather than the
		// old data.
		times.clear();
		detailMap.clear();
		if (gDetails != null) {
			for (GDetail detail : gDetails) {
				String time = formatBuilder.format(detail.getMeasuredAt());
				// Readings taken at the same minute share one row whatever their day, e.g. two
				// readings at 07:30 both go under "07:30".
				if (detailMap.get(time) != null) {
					detailMap.get(time).add(detail);
				} else {
					List<GDetail> tempDetail = new ArrayList<GDetail>();
					tempDetail.add(detail);
					detailMap.put(time, tempDetail);
					times.add(time);
				}
			}
		}
	}

	/**
	 * Returns the adapter's own map rather than a copy.
	 */
	public Map<String, List<GDetail>> getDetailMap() {
		return detailMap;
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
		((TextView) convertView.findViewById(R.id.tv_table_body_first)).setText(times.get(row));
		return convertView;
	}

	private View getBody(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_table_body, parent, false);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_table_body);
		List<GDetail> detailList = detailMap.get(times.get(row));
		// Cleared first so a recycled cell keeps no old value when this row has no reading for the
		// column's period.
		tvContent.setText("");
		for (GDetail detail : detailList) {
			// Period numbers start at 1, so column c shows readings of period c + 1; when several
			// match, each overwrites text and color and the last in the list wins.
			if (detail.getPeriod() == column + 1) {
				// With a high limit of 111 the threshold is 11.1; readings above it turn red,
				// readings below low/10 turn yellow and the rest green.
				if (detail.getGlucosemeterValue() > HealthUtils.getDefaultBsHigh() / 10f) {
					tvContent.setTextColor(context.getResources().getColor(R.color.table_red));
				} else if (detail.getGlucosemeterValue() < HealthUtils.getDefaultBsLow() / 10f) {
					tvContent.setTextColor(context.getResources().getColor(R.color.table_yellow));
				} else {
					tvContent.setTextColor(context.getResources().getColor(R.color.table_green));
				}
				tvContent.setText(String.format("%.1f", detail.getGlucosemeterValue()));
			}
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
		// label column gets 168 pixels and each period column 112.
		return Math.round(screenWidth / sum * widths[column + 1]);
	}

	@Override
	public int getHeight(int row) {
		return row == -1 ? context.getResources().getDimensionPixelSize(R.dimen.dp_50) : context.getResources()
				.getDimensionPixelSize(R.dimen.dp_33);
	}

	@Override
	public int getItemViewType(int row, int column) {
		// 0 is the corner cell, 1 a column header, 2 a row label and 3 a reading; getViewTypeCount
		// returns 4 to match.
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
