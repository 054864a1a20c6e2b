package com.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter for the recently used shapes: one square ImageView per saved file path.
 */
public class RecentGalleryAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> paths;
	int size;

	public RecentGalleryAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		size = (int) (100 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(Color.WHITE);
		}
		imageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFile(paths.get(position), size, size));
		return imageView;
	}
}
