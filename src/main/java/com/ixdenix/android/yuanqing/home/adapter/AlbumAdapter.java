/*
 * Feeds a list view from a list of maps that hold "name", "path" and, optionally, "bitmap". Each
 * row shows the name and either the given bitmap with the icon visible, or the file at "path"
 * loaded through ImageManager with the icon hidden. Rows can also be deleted, which removes the
 * file from disk and the entry from the list.
 */
package com.ixdenix.android.yuanqing.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.tools.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter{
	private Context mContext;
	private List<Map<String, Object>> maps;
	private boolean isImage;
	
	public AlbumAdapter(Context c) {
		mContext = c;
		maps = new ArrayList<Map<String, Object>>();
	}
	
	public void setData(List<Map<String, Object>> maps,boolean isImage) {
		this.maps = null;
		// Keeps the caller's list by reference, so deleteImageAtPosition also removes entries from
		// that same list.
		this.maps = maps;
		notifyDataSetChanged();
		// getView does not read this flag; it is only returned by isImage().
		this.isImage = isImage;
	}
	
	public boolean isImage() {
		return isImage;
	}

	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return this.maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		Holder holder = null;
		if(convertView == null) {
			// Rows are inflated only when none is recycled. Their views are cached in a Holder tag
			// so that later calls skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.album_adapter, null);
			holder = new Holder();
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Map<String, Object> file = this.maps.get(position);
		holder.tvName.setText(file.get("name").toString());
		
		// Both branches set the icon's visibility, because a recycled row may still carry the
		// state of the entry it showed before.
		if(file.get("bitmap") == null) {
			holder.ivIcon.setVisibility(View.GONE);
			ImageManager.getInstance().displayImage("file://" + file.get("path").toString(), holder.ivImg, ImageManager.TYPE_SCAPE);
		} else {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivImg.setImageBitmap((Bitmap) file.get("bitmap"));
		}
		
		return convertView;
	}

	/**
	 * Removes the entry and refreshes the list even when File.delete fails. The boolean returned
	 * reports only the file deletion.
	 */
	public final boolean deleteImageAtPosition(int position) {
		File file = new File(this.maps.get(position).get("path").toString());
		boolean result = file.delete();
		maps.remove(position);
		notifyDataSetChanged();
		return result;
	}

	private class Holder {
		private ImageView ivImg;
		private ImageView ivIcon;
		private TextView tvName;
	}
}
