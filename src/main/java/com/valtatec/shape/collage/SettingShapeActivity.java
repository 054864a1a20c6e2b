/*
 * Shows the preference screen inflated from settings.xml. It keeps no state of its own, since the
 * preference framework stores each choice itself.
 */
package com.valtatec.shape.collage;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its preferences (res/xml/settings.xml) write to the default SharedPreferences,
 * which ShapeFragment reads again on every resume: "shape" and "quality" as Strings,
 * "colorborder" and "backgroundcolor" as ints.
 */
public class SettingShapeActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
