/*
 * Hosts every screen in the single R.id.container, swapped by changeScreen, and keeps on the
 * activity the state that fragments read and write across those swaps. Back presses and permission
 * answers arrive here and are routed onward. Back first closes ShapeFragment's share panel while
 * isSavelayoutOpened is set, and permission results go to whichever fragment is shown.
 */
package com.valtatec.shape.collage;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brarono.fragment.ShapeFragment;
import com.utils.JsonParsingAsys;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: one container that shows ShapeFragment or GalleryFragment, and the state that
 * outlives them (the chosen photos, the shape, the running shape downloads).
 */
public class ShapeCollageActivity extends FragmentActivity {

    /**
     * Paths of the chosen photos; null means the placeholder photo.
     */
    public String[] listSelectedImagePath;
    /**
     * The current shape. The tests treat it turning non-null as the sign that start-up loading has
     * finished.
     */
    public Bitmap shapeBitmap;
    /**
     * Set while ShapeFragment's share panel is open; backPressed reads it to choose between
     * closing the panel and leaving.
     */
    public boolean isSavelayoutOpened = false;
    /**
     * Running shape downloads, keyed by category index as a string.
     */
    public Map<String, JsonParsingAsys> listAsys = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_collage);
        // Only on a fresh start. After recreation the fragment manager restores the shown
        // fragment, and replacing it would discard that restored one.
        if (savedInstanceState == null) {
            changeScreen(new ShapeFragment(), getSupportFragmentManager().beginTransaction());
        }
    }

    public void changeScreen(Fragment fragment, FragmentTransaction transaction) {
        // Only the replace is applied here; any back-stack entry is up to the caller that built
        // the transaction.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Closes the share panel while it is open; otherwise does what the back key does.
     */
    public void backPressed() {
        if (isSavelayoutOpened) {
            ((ShapeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).cancelSaveLayoutScreen();
        } else {
            // Calls super rather than onBackPressed, because onBackPressed calls backPressed and
            // would loop forever.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * The fragment asks through this activity, so Android answers here: hand it on to the fragment shown.
     * Empty arrays are Android's cancellation (an interrupted or overlapping request), not an answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown != null && grantResults.length > 0) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
