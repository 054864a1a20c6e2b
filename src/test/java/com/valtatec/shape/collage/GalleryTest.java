/*
 * Checks the gallery flow end to end. Photos written to the public DCIM and Pictures folders
 * appear in GalleryFragment's grid. Confirming with nothing ticked is refused with a toast and the
 * gallery stays shown. The photos still ticked become the collage's tiles in tick order. A second
 * test checks the empty-state text when storage holds no photos.
 */
package com.valtatec.shape.collage;

import static android.graphics.Color.*;
import static android.os.Environment.*;
import static com.valtatec.shape.collage.AppTestSupport.*;
import static com.valtatec.shape.collage.SettingsTest.draw;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.brarono.fragment.GalleryFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Photos ticked in the gallery become the collage's tiles. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Writes a 40x40 single-colour image. The name's ending picks PNG or JPEG, and the grid count
     * of 3 later shows that an upper-case extension and a subfolder are found too.
     */
    static String photo(String dir, String name, int color) throws Exception {
        File f = new File(getExternalStoragePublicDirectory(dir), name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void tickedPhotosFillCollage() throws Exception {
        String red = photo(DIRECTORY_DCIM, "a.png", RED);
        photo(DIRECTORY_DCIM, "b.JPG", GREEN);
        String blue = photo(DIRECTORY_PICTURES, "x/c.jpeg", BLUE);
        ShapeCollageActivity a = launch();
        // The images button opens the gallery, and the advance lets the fragment swap finish.
        a.findViewById(R.id.images).performClick();
        advance(100);
        View ok = a.findViewById(R.id.galleryConfirm);
        ok.performClick();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GalleryFragment);

        assertEquals(View.GONE, a.findViewById(R.id.galleryEmptyText).getVisibility());
        GridView g = a.findViewById(R.id.galleryGrid);
        assertEquals(3, g.getChildCount());
        for (int i : new int[] {0, 1, 2, 1}) g.performItemClick(g.getChildAt(i), i, i); // 1 on and off
        ok.performClick();
        // After ticking 0, 1 and 2 and then unticking 1, the red and blue paths remain, in that
        // order.
        assertArrayEquals(new String[] {red, blue}, a.listSelectedImagePath);
        advance(100);
        View v = fragment(a).getView().findViewById(R.id.shapeView);
        // Tiles are drawn once the photos load in the background, so this polls until more than 50
        // sampled pixels of each colour appear.
        waitFor(() -> {
            Bitmap d = draw(v);
            return countNear(d, RED, 4) > 50 && countNear(d, BLUE, 4) > 50;
        });
        // The unticked green photo must leave no trace in the collage.
        assertEquals(0, countNear(draw(v), GREEN, 4));
    }

    @Test
    public void noPhotosSaysSo() {
        ShapeCollageActivity a = launch();
        a.findViewById(R.id.images).performClick();
        advance(100);
        // Each test starts with empty storage, so the grid has nothing to show.
        assertEquals(View.VISIBLE, a.findViewById(R.id.galleryEmptyText).getVisibility());
    }
}
