/*
 * Shows the five colour themes as a list of tiles, marks the tile whose theme matches the stored
 * colour type, and reports taps to a listener. getView fills each tile from arrays indexed by list
 * position and stores that position in the tile's tag. onClick reads the tag back, passes the
 * theme number to the listener, records it as current and redraws the list so the mark moves. The
 * adapter itself is the click handler for every tile.
 */
package com.ixdenix.android.yuanqing.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;

/**
 * themes, bgIds and pBgIds are parallel arrays, so one position selects a theme number, its plain
 * background and its selected background. All three, and the titles resource array, must keep the
 * same order and at least the same length.
 */
public class SetThemeAdapter extends BaseAdapter implements View.OnClickListener{
	/**颜色编号数组*/
	private int[] themes = new int[]{ThemeUtils.PURPLE_THEME,ThemeUtils.GREEN_THEME,ThemeUtils.RED_THEME,ThemeUtils.BLUE_THEME,ThemeUtils.GRAY_THEME};
	/**标题数组*/
	private String[] titles;
	/**非选中背景图片的ID数组*/
	private int[] bgIds = new int[]{R.drawable.theme_1_n,R.drawable.theme_2_n,R.drawable.theme_3_n,R.drawable.theme_4_n,R.drawable.theme_5_n};
	/**选中背景图片的ID数组*/
	private int[] pBgIds = new int[]{R.drawable.theme_1_p,R.drawable.theme_2_p,R.drawable.theme_3_p,R.drawable.theme_4_p,R.drawable.theme_5_p};
	
	private Context mContext;
	
	private SetThemeListener listener;
	
	/**
	 * Theme number of the tile drawn as selected. It is read once from ThemeUtils when the adapter
	 * is built and changes only in onClick.
	 */
	private int curTheme;
	
	public SetThemeAdapter(Context context) {
		// titles is indexed by the same position as themes, so the themes string array needs at
		// least five entries or getView throws.
		titles = context.getResources().getStringArray(R.array.themes);
		this.mContext = context;
		
		/**获取当前颜色配置的主题*/
		curTheme = ThemeUtils.getColorType();
	}
	
	public SetThemeListener getListener() {
		return listener;
	}

	public void setListener(SetThemeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The count comes from themes, not titles, so extra titles are never shown.
		return themes.length;
	}

	@Override
	public Integer getItem(int position) {
		return themes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Views are recycled: a new row is inflated and its children are looked up once, and later
		// calls reuse them through the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_theme_item, null);
			vh = new ViewHolder();
			
			vh.mSelectedLayout = convertView.findViewById(R.id.id_selected_layout);
			vh.mNormalLayout = convertView.findViewById(R.id.id_normal_layout);
			vh.mSelectedImg = (ImageView) convertView.findViewById(R.id.id_selected_img);
			vh.mTitleTxt = (TextView) convertView.findViewById(R.id.id_title_txt);
			vh.mThemeLayout = (FrameLayout) convertView.findViewById(R.id.id_theme_item);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.mTitleTxt.setText(titles[position]);
		// getItem returns an Integer, which is unboxed for this value comparison. Both branches
		// set all three views because a recycled row may still carry the other state.
		if(curTheme == getItem(position)){
			vh.mSelectedLayout.setVisibility(View.VISIBLE);
			vh.mNormalLayout.setBackgroundResource(pBgIds[position]);
			vh.mSelectedImg.setVisibility(View.VISIBLE);
		}else{
			vh.mSelectedLayout.setVisibility(View.GONE);
			vh.mNormalLayout.setBackgroundResource(bgIds[position]);
			vh.mSelectedImg.setVisibility(View.GONE);
		}
		// The tag carries the row position to onClick, since every tile shares this one listener.
		vh.mThemeLayout.setTag(position);
		vh.mThemeLayout.setOnClickListener(this);
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		// curTheme moves only when a listener is set. Without one, a tap just redraws the list
		// with the old selection.
		if(getListener() != null){
			getListener().setThemeColor(getItem(pos));
			curTheme = getItem(pos);
		}
		notifyDataSetChanged();
	}
	
	public interface SetThemeListener{
		public void setThemeColor(int type);
	}

	class ViewHolder{
		public FrameLayout mThemeLayout;
		public View mNormalLayout;
		public View mSelectedLayout;
		public ImageView mSelectedImg;
		public TextView mTitleTxt;
	}
}
