/*
 * Shows the five fixed alert-type labels from string resources as grid cells and tracks a selected
 * flag for each cell. changeState flips a cell either independently, when built with multi-choice,
 * or by clearing the previously tapped cell first. Every call to changeState also stores the
 * tapped cell's label in the static Alert_Info.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;

import java.util.ArrayList;
import java.util.Vector;

public class GridViewAdapter extends BaseAdapter {

    /**
     * Static and shared by every instance; holds the label of the most recently tapped cell, even
     * when that tap deselected it.
     */
    public static String Alert_Info;

    private Context mContext;

    private boolean multiChoose;

    private ArrayList<String> mText = new ArrayList<String>();
    /**
     * Parallel to mText by index: mSelected.elementAt(n) is the state of label n.
     */
    private Vector<Boolean> mSelected = new Vector<Boolean>();

    /*存放当前选中单选项的position*/
    private int lastPosition = -1;

    public GridViewAdapter(Context c, boolean isMulti) {
        mContext = c;
        multiChoose = isMulti;
        mText.add(mContext.getString(R.string.time_alert));
        mText.add(mContext.getString(R.string.medicine_alert));
        mText.add(mContext.getString(R.string.sport_alert));
        mText.add(mContext.getString(R.string.sleep_alert));
        mText.add(mContext.getString(R.string.health_detect));
        // The count must equal the number of labels, since getView reads a flag for every
        // position.
        for (int i = 0; i < 5; i++) {
            mSelected.add(false);
        }
    }

    @Override
    public int getCount() {
        return mText.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than a label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_Text = (TextView) view.findViewById(R.id.text);
            viewHolder.rlLayout = (RelativeLayout) view.findViewById(R.id.rllayout);
            viewHolder.line = (ImageView) view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_Text.setText(mText.get(i));
        if (mSelected.elementAt(i)) {
            // Selected cells get a green background with white text; unselected cells use the
            // theme color with gray text.
            viewHolder.rlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.font_green));
            viewHolder.tv_Text.setTextColor(mContext.getResources().getColor(R.color.font_white));
        } else {
            viewHolder.rlLayout.setBackgroundColor(ThemeUtils.getColorType());
            viewHolder.tv_Text.setTextColor(mContext.getResources().getColor(R.color.font_gray));
        }
        // Hides the divider on the last of the five cells.
        if (i == 4) {
            viewHolder.line.setVisibility(View.GONE);
        }
        return view;
    }

    public void changeState(int position) {
        Alert_Info = mText.get(position).toString();
        if (multiChoose) {
            mSelected.setElementAt(!mSelected.elementAt(position), position);/*多选*/
        } else {
            // Tapping the cell that is already selected clears it here and then flips it back on.
            // For example, with lastPosition = 2, tapping cell 2 sets it to false and then to
            // true, so it stays selected. In single-choice mode the tapped cell always ends up
            // selected.
            if (lastPosition != -1)
                mSelected.setElementAt(false, lastPosition);/*将上一项改为False*/
            mSelected.setElementAt(!mSelected.elementAt(position), position);/*将当前项取反*/
            lastPosition = position;  /*记录当前位置*/
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_Text;
        RelativeLayout rlLayout;
        ImageView line;
    }
}
