/*
 * Checks that choices made on the settings screen reach the collage. The test opens
 * SettingShapeActivity from the intent the main activity started and picks an item in each of the
 * first four list preferences. It then checks the stored types and brings the main activity back
 * through restart and resume, so ShapeFragment reads the preferences again. The collage must then
 * show the chosen background and border colours, tiles with no rotation, and a 700-pixel output.
 * draw is also used by GalleryTest.
 */
package com.valtatec.shape.collage;

import static com.valtatec.shape.collage.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.*;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import com.utils.Picture;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Choices made on the settings screen change the collage. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Renders the view at its laid-out size into a new ARGB bitmap; it needs a measured, laid-out
     * view, or the size is zero.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Taps a preference row, then an item of its list dialog. */
    static void pick(SettingShapeActivity s, int row, int item) {
        // Tapping a preference row opens that preference's list dialog.
        s.getListView().performItemClick(null, row, row);
        advance(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        advance(100);
    }

    @Test
    public void settingsApplyOnReturn() {
        ShapeCollageActivity a = launch();
        a.findViewById(R.id.setting).performClick();
        ActivityController<SettingShapeActivity> sc =
                Robolectric.buildActivity(SettingShapeActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        SettingShapeActivity s = sc.get();
        pick(s, 0, 2); // rotation None
        pick(s, 1, 0); // 700x700
        pick(s, 2, 2); // border Red
        pick(s, 3, 4); // background Blue
        // the types ShapeFragment reads
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("3", p.getString("shape", ""));
        assertEquals("1", p.getString("quality", ""));
        assertEquals(Color.RED, p.getInt("colorborder", 0));
        assertEquals(Color.BLUE, p.getInt("backgroundcolor", 0));
        s.finish();
        sc.pause().stop().destroy();
        // Takes the main activity through the steps it would pass on returning from settings, so
        // its resume reads the new preferences.
        controller.pause().stop().restart().start().resume();
        idle();

        View v = a.findViewById(R.id.shapeView);
        Bitmap d = draw(v);
        // A pixel near the corner must be exactly the chosen background colour.
        assertEquals(Color.BLUE, d.getPixel(2, 2));
        // With the border seek bar untouched, the red border colour is not yet visible.
        assertEquals(0, countNear(d, Color.RED, 4));
        List<Picture> tiles = ReflectionHelpers.getField(v, "pictureList");
        assertFalse(tiles.isEmpty());
        // The rotation choice must leave every tile at angle 0.
        for (Picture t : tiles) assertEquals(0f, t.getAngle(), 0f);

        SeekBar b = a.findViewById(R.id.borderSeekbar);
        b.setProgress(100);
        shadowOf(b).getOnSeekBarChangeListener().onStopTrackingTouch(b);
        // Widening the border makes the red border colour show, once the redraw finishes.
        waitFor(() -> countNear(draw(v), Color.RED, 4) > 100);

        a.findViewById(R.id.done).performClick();
        // Done writes the temp file at the chosen output size.
        Bitmap o = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp/shape.jpg");
        assertEquals(700, o.getWidth());
        assertEquals(700, o.getHeight());
    }
}
