/*
 * Feeds a grid with picture items. Each cell shows either a bundled drawable or an image decoded
 * from a file path. Cell views are recycled through a ViewHolder stored in the view's tag.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorreza.drawcard.R;

import java.util.ArrayList;

public class DrawImgAdapter extends BaseAdapter {

	ArrayList<PictureBean> resList;
	LayoutInflater inflater;

	public DrawImgAdapter(Context context, ArrayList<PictureBean> resIds) {
		super();
		// The list is kept by reference, so later changes to it show up after
		// notifyDataSetChanged.
		this.resList = resIds;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public Object getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no view is available for recycling. Inflate one and cache its
		// ImageView in the tag, so recycled views skip the findViewById call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawimg_viewpager_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.drawimg_grid_img = (ImageView) convertView
					.findViewById(R.id.drawimg_grid_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A resource id of -1 marks an item that comes from a file. In that case the path is
		// decoded on every bind. If decoding fails, decodeFile gives null and the cell is shown
		// empty.
		if (resList.get(position).getResId() != -1) {
			viewHolder.drawimg_grid_img.setImageResource(resList.get(position).getResId());
		} else {
			viewHolder.drawimg_grid_img.setImageBitmap(BitmapFactory.decodeFile(resList.get(position).getPath()));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView drawimg_grid_img;
	}

}
