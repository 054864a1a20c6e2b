/*
 * setContext must be called first. It caches the context and the screen size in static fields. The
 * no-argument getters measure again through the cached context on every call, but getPropHeight
 * uses the cached SCR_HEIGHT, so it returns 0 until setContext has run.
 */
package com.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size helpers. Sizes given for a 1280 px-high design are scaled to this screen.
 */
public class LayoutUtils {
    public static int SCR_WIDTH;
    public static int SCR_HEIGHT;
    /**
     * Holds whichever context was last passed to setContext.
     */
    private static Context context;

    /** Stores the context and the window size for the no-argument getters and getPropHeight. */
    public static void setContext(Context con) {
        context = con;
        SCR_WIDTH = getWindowWidth(con);
        SCR_HEIGHT = getWindowHeight(con);
    }

    public static int getWindowWidth() {
        return getWindowWidth(context);
    }

    public static int getWindowHeight() {
        return getWindowHeight(context);
    }

    public static int getWindowWidth(Context con) {
        return getSize(con).x;
    }

    public static int getWindowHeight(Context con) {
        return getSize(con).y;
    }

    /** Scales a value given for a 1280 px-high design: value * SCR_HEIGHT / 1280. */
    public static float getPropHeight(float designValue) {
        // With SCR_HEIGHT 1920, a design value of 100 becomes 100 * 1920 / 1280 = 150.
        return designValue * SCR_HEIGHT / 1280f;
    }

    private static Point getSize(Context con) {
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the app's usable display area, which can be smaller than the physical
        // screen.
        display.getSize(size);
        return size;
    }
}
