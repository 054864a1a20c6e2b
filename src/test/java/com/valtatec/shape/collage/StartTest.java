package com.valtatec.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows the placeholder photo tiled into the default shape. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startDrawsPlaceholderCollageAndWritesScreenshot() throws Exception {
        ShapeCollageActivity activity = AppTestSupport.launch();
        assertNull(activity.listSelectedImagePath);
        View shapeView = activity.findViewById(R.id.shapeView);
        Bitmap drawn = Bitmap.createBitmap(shapeView.getWidth(), shapeView.getHeight(), Bitmap.Config.ARGB_8888);
        shapeView.draw(new Canvas(drawn));
        int w = drawn.getWidth();
        // the disc's middle is covered with orange tiles, the corners keep the white background
        assertEquals(Color.WHITE, drawn.getPixel(2, 2));
        assertEquals(Color.WHITE, drawn.getPixel(w - 3, w - 3));
        assertTrue(AppTestSupport.countNear(drawn, Color.rgb(255, 112, 67), 4) > 100);

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a measure pass asks for no further layout
        int spec = View.MeasureSpec.makeMeasureSpec(w - 1, View.MeasureSpec.EXACTLY);
        shapeView.measure(spec, spec);
        assertFalse(shapeView.isLayoutRequested());
    }
}
