/*
 * Typefaces are loaded once in the constructor, in fontFiles order, and indexed by the same
 * position as names. Both the closed spinner row and the drop-down rows apply them. fontFiles must
 * be at least as long as names, or a row index will fall outside typefaces.
 */
package com.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter for the font picker: each row shows a name written in its own font, the font
 * being the asset fontPath + fontFiles[position].
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {
	Typeface typefaces[];

	public CustomArrayAdapter(Context context, String names[], String fontFiles[], String fontPath) {
		super(context, android.R.layout.simple_spinner_item, names);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typefaces = new Typeface[fontFiles.length];
		for (int i = 0; i < fontFiles.length; i++) {
			// The path is a plain concatenation, so fontPath needs its trailing separator, for
			// example "fonts/" + "a.ttf".
			typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontPath + fontFiles[i]);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with the spinner's own context so the row matches the spinner's theme.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		row.setText(getItem(position));
		// Set on every call, because a reused row may carry another position's typeface.
		row.setTypeface(typefaces[position]);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates the drop-down row and sets its text. Only the typeface is added
		// here.
		TextView row = (TextView) super.getDropDownView(position, convertView, parent);
		row.setTypeface(typefaces[position]);
		return row;
	}
}
