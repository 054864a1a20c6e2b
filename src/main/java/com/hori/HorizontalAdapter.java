/*
 * Adapter over a list of ShapeCategory. The selection lives only in selectedPosition and is read
 * inside getView. setSelectedPosition neither notifies nor redraws, so a caller must build the
 * views again, for example by passing the adapter to HorizontalGallery.setAdapter, before a new
 * highlight shows.
 */
package com.hori;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.utils.ShapeCategory;

import java.util.ArrayList;

/**
 * One TextView per shape category, showing its name; the selected category is drawn with a
 * dark background and white text, the others with a light background and dark text.
 */
public class HorizontalAdapter extends BaseAdapter {

	Context context;
	ArrayList<ShapeCategory> list;
	/**
	 * Starts at 0, so the first category is highlighted. It is never checked against the list
	 * size.
	 */
	int selectedPosition = 0;

	public HorizontalAdapter(Context context, ArrayList<ShapeCategory> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Padding, gravity and text size are set only for a new view. Text and colours are set
		// every time, because a reused view may hold the other state.
		if (textView == null) {
			textView = new TextView(context);
			// 10 dp converted to pixels, so a density of 3 gives 30 px of padding on each side.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			textView.setPadding(pad, pad, pad, pad);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		textView.setText(list.get(position).getCategoryName());
		if (position == selectedPosition) {
			textView.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
			textView.setTextColor(Color.rgb(0x21, 0x21, 0x21));
		}
		return textView;
	}
}
