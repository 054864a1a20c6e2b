/*
 * Every item view is created at once and none are recycled: setAdapter calls getView with a null
 * convertView for each position. Because the listener is read at tap time, it can be set before or
 * after setAdapter.
 */
package com.hori;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row holding all of an adapter's views in an inner horizontal
 * LinearLayout. A tap on an item is passed to the OnCustomListener with the item's position.
 */
public class HorizontalGallery extends HorizontalScrollView {

	LinearLayout container;
	OnCustomListener listener;

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView takes a single direct child, so all items go into this inner row.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setCustomClickListner(OnCustomListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the row from the adapter, one child per item.
	 */
	public void setAdapter(Adapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy per iteration lets each click handler report its own index.
			final int position = i;
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, position);
					}
				}
			});
			container.addView(view);
		}
	}

	/**
	 * Calls the listener as a tap on the item at position would.
	 */
	public void setEventToListener(int position) {
		// Unlike a tap, this calls the listener directly, so one must be set first. An index
		// outside the row gives the listener a null view.
		listener.onItemClick(container.getChildAt(position), position);
	}
}
