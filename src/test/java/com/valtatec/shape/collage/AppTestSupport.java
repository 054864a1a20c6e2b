/*
 * Shared helpers for the Robolectric tests. launch takes ShapeCollageActivity through its full
 * lifecycle and blocks until start-up has produced a shape bitmap and a shown fragment. waitFor,
 * idle and advance drive the paused main looper. launch must run first, because the static
 * controller it sets is what later lifecycle steps in the tests use. countNear lets tests check
 * colours in drawn bitmaps with some tolerance.
 */
package com.valtatec.shape.collage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.brarono.fragment.ShapeFragment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as the launcher does and waits for its background work. */
public class AppTestSupport {

    /** Drives the lifecycle of the activity that launch() started last. */
    public static ActivityController<ShapeCollageActivity> controller;

    public static ShapeCollageActivity launch() {
        // a phone's storage is mounted; Robolectric starts with it removed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the file provider keeps the storage root it first saw, and each test has its own
        try {
            // Clears a private static field by reflection. If the field is absent, launch fails at
            // once with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup runs create, start, post-create, resume and makes the activity visible.
        controller = Robolectric.buildActivity(ShapeCollageActivity.class).setup();
        ShapeCollageActivity activity = controller.get();
        // Start-up work runs on real background threads, so the condition is polled rather than
        // reached by idling the looper alone.
        waitFor(() -> activity.shapeBitmap != null && fragment(activity) != null);
        idle();
        return activity;
    }

    public static ShapeFragment fragment(ShapeCollageActivity activity) {
        return (ShapeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper, and real time for background threads, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // A 20-second real-time budget. Each pass idles the main looper and then sleeps 20 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Runs whatever the final background result posted before the caller goes on.
        idle();
    }

    public static void idle() {
        // Runs every main-looper task already due, without moving the virtual clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and timers run out. */
    public static void advance(long millis) {
        // Moves the virtual clock forward, running each delayed task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Counts the pixels of the drawn collage whose colour is close to the given one. */
    public static int countNear(Bitmap bitmap, int color, int step) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int p = bitmap.getPixel(x, y);
                // Each RGB channel must lie within 39 of the target, and alpha is ignored. For
                // example, pixel (230, 20, 20) counts as near RED: the differences are 25, 20 and
                // 20. step samples every step-th row and column, so step 4 looks at one pixel in
                // 16.
                if (Math.abs(((p >> 16) & 255) - ((color >> 16) & 255)) < 40
                        && Math.abs(((p >> 8) & 255) - ((color >> 8) & 255)) < 40
                        && Math.abs((p & 255) - (color & 255)) < 40) n++;
            }
        }
        return n;
    }
}
