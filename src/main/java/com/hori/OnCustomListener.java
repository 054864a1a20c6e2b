/*
 * HorizontalGallery calls this with the tapped child view and its index in the row.
 */
package com.hori;

import android.view.View;

/**
 * Tap callback of a HorizontalGallery item.
 */
public interface OnCustomListener {
	void onItemClick(View view, int position);
}
