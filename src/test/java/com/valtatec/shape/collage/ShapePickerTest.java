package com.valtatec.shape.collage;

import static com.valtatec.shape.collage.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.stubs.shapeserver.ShapeServer;
import com.utils.ConstantUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The shape picker lists categories from the server and downloads their shapes. */
@RunWith(RobolectricTestRunner.class)
public class ShapePickerTest {
    ShapeServer server;
    ShapeCollageActivity act;
    ShapeThumbDisplay d;
    File root, cache, hearts;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("shapes").toFile();
        // hearts: 3 shapes, stars: 2; each black on the left half, transparent on the right
        for (int i = 0; i < 5; i++) {
            File cat = new File(dir, i < 3 ? "hearts" : "stars");
            cat.mkdir();
            Bitmap b = Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 10; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, Color.BLACK);
            try (FileOutputStream o = new FileOutputStream(new File(cat, i + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
        server = new ShapeServer(dir, "K").start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        act = AppTestSupport.launch();
        d = AppTestSupport.fragment(act).shapeThumDisplay;
        d.mainURL = server.categoriesUrl();
        root = new File(Environment.getExternalStorageDirectory(), ConstantUtils.HidenFolderName);
        cache = new File(root, "shapeCollageXmlFile.txt");
        hearts = new File(root, "hearts");
        act.findViewById(R.id.shape).performClick();
        waitFor(() -> strip().getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ImageLoader.getInstance().destroy();
    }

    ViewGroup strip() {
        return (ViewGroup) d.horiListView.getChildAt(0);
    }

    void refresh(String cached) throws Exception {
        if (cached != null) Files.write(cache.toPath(), cached.getBytes());
        d.refreshButton.performClick();
    }

    Bitmap draw() {
        View v = act.findViewById(R.id.shapeView);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // right quarter of the collage
        return Bitmap.createBitmap(b, b.getWidth() * 3 / 4, 0, b.getWidth() / 4, b.getHeight());
    }

    @Test
    public void categoriesListedCachedAndErrors() throws Exception {
        assertEquals("hearts", ((TextView) strip().getChildAt(0)).getText().toString());
        assertEquals("stars", ((TextView) strip().getChildAt(1)).getText().toString());
        assertEquals(0, d.currentIndexHorizontalView);
        assertEquals(Color.rgb(0x30, 0x3F, 0x9F), ((ColorDrawable) strip().getChildAt(0).getBackground()).getColor());
        assertEquals(View.VISIBLE, d.downloadButton.getVisibility());
        assertTrue(new String(Files.readAllBytes(cache.toPath())).contains("\"stars\""));
        // the cached list wins over the server's
        refresh("{\"api_key\":\"K\",\"categories\":[{\"name\":\"moons\",\"url\":\"moons\"}]}");
        waitFor(() -> strip().getChildCount() == 1);
        assertEquals("moons", ((TextView) strip().getChildAt(0)).getText().toString());
        // an unusable cached list: only the refresh button, and the file is dropped
        refresh("{bad");
        waitFor(() -> strip().getChildCount() == 0);
        assertEquals(View.VISIBLE, d.refreshButton.getVisibility());
        assertFalse(cache.exists());
        // no connection and no cache
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh(null);
        waitFor(() -> act.getString(R.string.noInternetConnectin).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, d.refreshButton.getVisibility());
        assertFalse(cache.exists());
    }

    @Test
    public void downloadShowsShapesAndTapPicksOne() {
        Bitmap before = draw();
        assertTrue(AppTestSupport.countNear(before, Color.rgb(255, 112, 67), 4) > 10);
        // a key the server refuses: nothing arrives, and the download button comes back
        d.api_key = "X";
        d.downloadButton.performClick();
        waitFor(() -> act.listAsys.isEmpty());
        assertEquals(View.VISIBLE, d.downloadButton.getVisibility());
        assertEquals(View.INVISIBLE, d.cancelButton.getVisibility());
        d.api_key = "K";
        d.downloadButton.performClick();
        waitFor(() -> d.gridview.getVisibility() == View.VISIBLE);
        assertEquals(3, hearts.list().length);
        for (int i = 0; i < 3; i++) assertTrue(new File(hearts, "shape" + i + ".bin").length() > 0);
        assertEquals(3, d.progressbar.getMax());
        assertEquals(3, d.gridview.getAdapter().getCount());
        assertTrue(act.listAsys.isEmpty());
        waitFor(() -> {
            AppTestSupport.advance(20);
            return d.gridview.getChildCount() == 3 && ((ImageView) d.gridview.getChildAt(2)).getDrawable() != null;
        });
        Bitmap shape = act.shapeBitmap;
        d.gridview.performItemClick(d.gridview.getChildAt(1), 1, 1);
        assertNotSame(shape, act.shapeBitmap);
        // the new shape is black only on its left half: no tiles on the right any more
        waitFor(() -> AppTestSupport.countNear(draw(), Color.rgb(255, 112, 67), 4) == 0);
    }

    @Test
    public void cancelDuringDownloadDeletesFolder() {
        // cancelled before its task has started (busy pool)
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        d.downloadButton.performClick();
        d.cancelButton.performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        waitFor(() -> act.listAsys.isEmpty());
        assertEquals(View.VISIBLE, d.downloadButton.getVisibility());
        d.downloadButton.performClick();
        // a shape has arrived; the next ones wait for callbacks on the main looper
        waitFor(() -> hearts.list() != null && hearts.list().length > 0);
        d.cancelButton.performClick();
        waitFor(() -> act.listAsys.isEmpty());
        assertFalse(hearts.exists());
        assertEquals(View.VISIBLE, d.downloadButton.getVisibility());
        assertEquals(View.INVISIBLE, d.cancelButton.getVisibility());
        assertEquals(View.INVISIBLE, d.gridview.getVisibility());
    }
}
