/*
 * Backs a grid of shape files. getCount and getItem read the caller's paths list directly, so that
 * list is the one shown. getView builds or recycles one square ImageView per position and hands it
 * to show to fill. cellSize is fixed once at construction and is shared with subclasses, which
 * override show to load the file their own way.
 */
package com.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter showing each downloaded shape file (an absolute path) in a square ImageView,
 * loaded through Universal Image Loader.
 */
public class ShapeAdapter extends BaseAdapter {

	Context context;
	ImageLoader imageLoader;
	ArrayList<String> paths;
	int cellSize;

	public ShapeAdapter(Context context, ImageLoader imageLoader, ArrayList<String> paths) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.paths = paths;
		// 80dp converted to pixels for this screen; for example, 240 px at a display density of 3.
		cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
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
		// Recycled views are always ImageViews because only ImageViews are ever created here.
		// Layout size, scale type and padding are set only on new views and survive recycling.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A tenth of the cell on each side; for example, 24 px on a 240 px cell, leaving 192
			// px for the image.
			int pad = cellSize / 10;
			imageView.setPadding(pad, pad, pad, pad);
		}
		show(paths.get(position), imageView);
		return imageView;
	}

	/** Loads the shape file into its cell. */
	void show(String path, ImageView imageView) {
		imageLoader.displayImage("file://" + path, imageView);
	}
}
