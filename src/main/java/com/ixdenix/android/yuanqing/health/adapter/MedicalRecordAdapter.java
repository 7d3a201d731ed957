/*
 * Adapts a GoodsVO list for a ListView, recycling row views. Each row's child views are kept in a
 * ViewHolder stored in the view's tag, so the lookups run once per view.
 */
package com.ixdenix.android.yuanqing.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.datainfo.GoodsVO;
import com.ixdenix.android.yuanqing.tools.ImageManager;

import java.util.List;

/**
 * 病历列表，每行显示名称、日期、说明和第一张图片（没有图片时不显示）。
 */
public class MedicalRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, not copied, and a null list counts as zero rows. After the
     * caller changes the list, it must call notifyDataSetChanged.
     */
    private List<GoodsVO> records;

    public MedicalRecordAdapter(Context context, List<GoodsVO> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public GoodsVO getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false lets the parent's layout params apply while ListView adds the
            // view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_medical_record_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsVO goods = getItem(position);
        holder.tvName.setText(goods.getName());
        holder.tvDate.setText(goods.getDate());
        holder.tvContent.setText(goods.getContent());
        List<String> imageUrls = goods.getImageUrls();
        // Visibility is set in both branches because a recycled view may come from a row in the
        // other state. With three images, only the first, index 0, is shown.
        if (imageUrls != null && imageUrls.size() > 0) {
            holder.ivImage.setVisibility(View.VISIBLE);
            ImageManager.getInstance().displayImage(imageUrls.get(0), holder.ivImage, ImageManager.TYPE_SCAPE);
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvContent;
        ImageView ivImage;
    }
}
