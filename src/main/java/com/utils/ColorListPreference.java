/*
 * Converts only at the storage boundary. ListPreference itself keeps working with strings, while
 * writes are turned into ints and reads turn the stored int back into the matching string.
 */
package com.utils;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose entry values are colour ints written in decimal (e.g. "-1" for white).
 * The chosen value is stored as an int, so it can be read with SharedPreferences.getInt.
 */
public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // parseInt throws NumberFormatException on a non-numeric value, so every entry value must
        // be a decimal int.
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // With no default given, a never-saved preference reads as white, that is "-1".
        int defaultColor = defaultReturnValue == null ? Color.WHITE : Integer.parseInt(defaultReturnValue);
        return String.valueOf(getPersistedInt(defaultColor));
    }
}
