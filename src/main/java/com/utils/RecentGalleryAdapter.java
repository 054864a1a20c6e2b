/*
 * Reuses ShapeAdapter's square, recycled cells but overrides show, so each recent file is decoded
 * on the spot and sampled down to cellSize instead of going through an image loader.
 */
package com.utils;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter for the recently made shapes: the same cells as ShapeAdapter, each file decoded
 * directly.
 */
public class RecentGalleryAdapter extends ShapeAdapter {

	public RecentGalleryAdapter(Context context, ArrayList<String> paths) {
		// No image loader is passed because the overridden show never uses one.
		super(context, null, paths);
	}

	@Override
	void show(String path, ImageView imageView) {
		imageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFile(path, cellSize, cellSize));
	}
}
