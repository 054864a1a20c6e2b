/*
 * Passes progressBarStyleHorizontal as the default style attribute, so an explicit style in the
 * layout XML still overrides it.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate horizontal progress bar: inflated from XML it takes the horizontal style by default.
 */
public class CustomProgressbar extends ProgressBar {

	public CustomProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
