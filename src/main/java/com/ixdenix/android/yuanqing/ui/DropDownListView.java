/*
 * Displays the chosen string from an array and, when tapped, opens a popup listing every string
 * under either this view or a separate parent view. The options and a hint come from XML
 * attributes or from setArray. Picking a row updates the shown text and currentSelection, notifies
 * the listener and closes the popup. The popup is built on the first open and reused, so setParent
 * and setHeight shape its size only when called before that open. Selected state on the text and
 * arrow marks the popup as open and is cleared in onDismiss.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class DropDownListView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	public static final int SELECT_NONE = -1;
	private String[] array = new String[0];
	private PopupWindow mPopupWindow;
	private ImageView ivDropDown;
	private TextView tvContent;
	/**
	 * Stays SELECT_NONE until setSelect or a row tap stores an index.
	 */
	private int currentSelection = SELECT_NONE;
	private OnDropItemClickListener onDropItemClickListener;
	/**
	 * Popup height in pixels; null means the popup wraps the list content.
	 */
	private Integer height;

	private View parentView = null;

	private Context context;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(attrs);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	/**
	 * Clamps the index into the array before showing it; with three items, 5 becomes 2 and -1
	 * becomes 0.
	 */
	public void setSelect(int pos) {
		if (pos < 0) {
			pos = 0;
		}
		if (pos >= array.length) {
			pos = array.length - 1;
		}

		tvContent.setText(array[pos]);
		currentSelection = pos;
	}

	public void setParent(View Parent) {
		this.parentView = Parent;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getCurrentSelection() {
		return currentSelection;
	}

	public void setArray(String[] array) {
		this.array = array;
	}

	public String[] getArray() {
		return array;
	}

	private void initView(AttributeSet attrs) {
		// Attributes are read by position in the DropDownView styleable: index 0 is the
		// string-array resource and index 1 is the hint text. The array attribute replaces the
		// empty default array only when it names a resource.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.DropDownView);
		String hint = ta.getString(1);
		int arrRes = ta.getResourceId(0, 0);
		if (arrRes != 0) {
			array = getResources().getStringArray(arrRes);
		}
		View root = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_drop_down, this, false);
		tvContent = (TextView) root.findViewById(R.id.tv_select_name);
		if (hint != null) {
			tvContent.setText(hint);
		}
		ivDropDown = (ImageView) root.findViewById(R.id.iv_drop_down);
		// The whole inflated row is the tap target, and onClick opens the popup only if that row's
		// id is btn_drop_down.
		root.setOnClickListener(this);
		addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ta.recycle();
	}

	private void showPopupWindow() {
		if (mPopupWindow == null) {
			View popupView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_drop_view_popup, this, false);
			ListView popupListView = (ListView) popupView
					.findViewById(R.id.lv_drop_items);
			popupListView.setOnItemClickListener(this);
			popupListView.setAdapter(new DropItemAdapter());

			// Without a parent view the popup spans the available width. With one, it takes the
			// parent's width as measured at this first open and keeps that width on later opens.
			if (parentView == null) {
				mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
						height == null ? LayoutParams.WRAP_CONTENT : height, true);
			} else {
				mPopupWindow = new PopupWindow(popupView, parentView.getWidth(),
						height == null ? LayoutParams.WRAP_CONTENT : height, true);
			}

			mPopupWindow.setTouchable(true);
			// The background plus outside touchability lets a tap outside close the popup, which
			// then runs onDismiss to clear the selected state.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setOnDismissListener(this);
		}
		// The popup drops just below this view, offset down by the dp_1 dimension, or sits under
		// the parent view, pulled up by the dp_4 dimension.
		if (parentView == null) {
			mPopupWindow.showAsDropDown(this, 0, getResources()
					.getDimensionPixelSize(R.dimen.dp_1));
		} else {
			mPopupWindow.showAsDropDown(parentView, 0, -getResources().getDimensionPixelSize(R.dimen.dp_4));
		}
	}

	private void dismissPopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public interface OnDropItemClickListener {
		void onDropItemClick(View view, int position);
	}

	public void setOnDropItemClickListener(
			OnDropItemClickListener onDropItemClickListener) {
		this.onDropItemClickListener = onDropItemClickListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_drop_down == id) {
			showPopupWindow();
			tvContent.setSelected(true);
			ivDropDown.setSelected(true);
		} else if (R.id.close_view == id) {
			dismissPopup();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener runs before the text and index change, so a getCurrentSelection call inside
		// it still returns the previous index.
		if (onDropItemClickListener != null) {
			onDropItemClickListener.onDropItemClick(this, position);
		}
		tvContent.setText(array[position]);
		currentSelection = position;
		dismissPopup();
	}

	@Override
	public void onDismiss() {
		tvContent.setSelected(false);
		ivDropDown.setSelected(false);
	}

	private class DropItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count and row text read the outer array field directly rather than a copy held
			// by the adapter.
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_drop_list_item, parent, false);
			TextView tvItemContent = (TextView) itemView
					.findViewById(R.id.tv_item_content);
			tvItemContent.setText(array[position]);
			return itemView;
		}
	}

}
