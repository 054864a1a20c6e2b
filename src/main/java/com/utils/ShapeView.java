/*
 * Fills a black shape mask with small tile bitmaps and draws the result as a square image. The
 * caller supplies tiles with setArrayListBitmap and sizes with the percentage setters, then
 * setBitmap scales the mask and calculateBlackPixel picks spaced points on its pure-black pixels,
 * each with a random tile and an angle from the rotation mode. onDraw renders those Picture
 * entries onto a 1500×1500 canvas, scales it to the measured view width and then notifies the
 * listener. Tiles must be set before setBitmap, and gridSize is read only during layout, so
 * setGridSize takes effect at the next layout.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ShapeView extends View {

    /**
     * Placed tiles from the last layout, shuffled; drawing reads them in this order.
     */
    ArrayList<Picture> pictureList = new ArrayList<>();
    /**
     * Recent placed points used for spacing checks; calculateBlackPixel clears it and keeps it to
     * at most width/gridSize + 1 entries.
     */
    ArrayList<Point> tempRowList = new ArrayList<Point>();


    ArrayList<Bitmap> smallbitmapList = new ArrayList<>();

    /**
     * Mask scaled to a square of half the window width; null until setBitmap, and onDraw reads its
     * size whenever pictureList has entries.
     */
    Bitmap shapeBitmap;
    int startX = 0;
    int startY = 0;

    int rowIncrement = 1;
    int colIncrement = 1;

    /**
     * gridSize is the minimum spacing, in mask pixels, between placed points; bitmapSize is each
     * tile's drawn size on the 1500-pixel canvas.
     */
    int gridSize = 10;
    int bitmapSize = 40;

    int bitmapBorder = 0;
    int borderColor = Color.WHITE;

    int viewWidth = 100;
    Paint mPaint, sPaint;
    Matrix matrix;
    private int backGroundColor = Color.BLUE;
    private int deviceWidth;
    private int deviceHeight;
    onShapeCompleteListerner shapeListener;
    Rotation rotationImage;

    /**
     * Bounds for the percentage setters; the two-argument constructor replaces the grid bounds
     * with deviceWidth/90 and deviceWidth/20.
     */
    private int minGridSize = 30;
    private int maxGridSize = 40;

    private int minBitmapSize = 15;
    private int maxBitmapSize = 200;

    private int minBitmapBorder = 0;
    private int maxBitmapBorder = 20;

    public ShapeView(final Context context) {
        super(context);
        rotationImage = Rotation.Random;
        init();
        deviceWidth = getWindowWidth(context);
        deviceHeight = getWindowHeight(context);
    }

    public ShapeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        deviceWidth = getWindowWidth(context);
        deviceHeight = getWindowHeight(context);
        rotationImage = Rotation.Random;

        // For a 1080-pixel-wide window this gives 12 and 54, so setGridSize(50) yields (54 - 12) *
        // 50 / 100 + 12 = 33.
        minGridSize = deviceWidth / 90;

        maxGridSize = deviceWidth / 20;
        init();
    }

    /**
     * Builds a mask in the form calculateBlackPixel expects by writing opaque black, which equals
     * Color.BLACK, for every pixel whose whole ARGB value is non-zero, so even a transparent pixel
     * with any color bits becomes black.
     */
    public static Bitmap createBlackAndWhite(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int pixel;

        Bitmap bitmap = Bitmap.createBitmap(width, height, src.getConfig());
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get one pixel
                pixel = src.getPixel(x, y);

                int a = Color.alpha(pixel);

                if (pixel != 0) {
                    // any non-zero pixel becomes opaque black
                    bitmap.setPixel(x, y, Color.argb(255, 0, 0, 0));
                } else {
                    // Only the all-zero pixel reaches here, so a is 0 and the output stays fully
                    // transparent.
                    bitmap.setPixel(x, y, Color.argb(a, 255, 255, 255));
                }

            }
        }
        return bitmap;
    }


    public void setSmallRotation(Rotation rotationImage) {
        boolean changed = this.rotationImage != rotationImage;
        this.rotationImage = rotationImage;
        // Tiles already laid out keep their angles, so a new mode lays them out again.
        if (changed && shapeBitmap != null) {
            calculateBlackPixel();
        }
    }

    /**
     * Maps 0–100 linearly onto minGridSize..maxGridSize with integer division; with the
     * one-argument constructor, 50 gives (40 - 30) * 50 / 100 + 30 = 35.
     */
    public void setGridSize(int percentage) {
        gridSize = ((maxGridSize - minGridSize) * percentage / 100) + minGridSize;
    }

    public void setOnCompleteShape(onShapeCompleteListerner shapeObject) {
        this.shapeListener = shapeObject;
    }

    public int getWindowHeight(Context con) {
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize exists from API level 13; older levels read getHeight and also store it
        // in LayoutUtils.SCR_HEIGHT.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
            return size.y;
        } else {
            int screenHeight = display.getHeight();
            return LayoutUtils.SCR_HEIGHT = screenHeight;
        }
    }

    public int getWindowWidth(Context con) {

        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
            return size.x;
        } else {
            int screenWidth = display.getWidth();
            return LayoutUtils.SCR_WIDTH = screenWidth;
        }

    }

    public void setArrayListBitmap(ArrayList<Bitmap> list) {
        this.smallbitmapList = list;
    }

    void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        matrix = new Matrix();
        matrix.reset();
        tempRowList.add(new Point(0, 0));
    }

    public void setSmallBitmapSize(int percentage) {

        // 0–100 maps onto 15..200 pixels; 50 gives 185 * 50 / 100 + 15 = 107.
        bitmapSize = ((maxBitmapSize - minBitmapSize) * percentage / 100) + minBitmapSize;
    }

    public void setBitmapBorderPercentage(int borderSize, int bColor) {

        borderColor = bColor;
        // 0–100 maps onto 0..20 pixels; 50 gives 10. The border is drawn at about this size after
        // tiles are scaled.
        bitmapBorder = ((maxBitmapBorder - minBitmapBorder) * borderSize / 100) + minBitmapBorder;

    }

    public void setBitmap(Bitmap bitmap) {

        // Filtering is off, so scaling samples existing pixels without blending and pure-black
        // pixels stay exactly Color.BLACK for the scan. The mask becomes square whatever its
        // aspect ratio; smallbitmapList must already be non-empty because the scan picks tiles.
        shapeBitmap = Bitmap.createScaledBitmap(bitmap, deviceWidth / 2, deviceWidth / 2, false);
        calculateBlackPixel();
    }

    //set shape background color
    public void setShapeBackgroundColor(int color) {
        backGroundColor = color;
    }

    @Override protected void onDraw(Canvas canvas) {
        // The whole tile image is rebuilt at 1500×1500 and rescaled on every draw, and the
        // listener is called after each draw, not once.
        canvas.drawBitmap(croppedBitmap(), 0, 0, mPaint);
        if (shapeListener != null) {
            shapeListener.onShapeCompleted();
        }
        super.onDraw(canvas);
    }

    public Bitmap croppedBitmap() {

        // Square output sized only by the width recorded in onMeasure.
        return Bitmap.createScaledBitmap(onDrawCanvas(), viewWidth, viewWidth, false);
    }

    public Bitmap onDrawCanvas() {

        int width = 1500;
        int height = 1500;
        float rectX, rectY;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backGroundColor);

        for (int i = 0; i < pictureList.size(); i++) {
            Bitmap srcBitmap = null;
            // Border thickness in source pixels, chosen so it comes out near bitmapBorder after
            // the tile is scaled to bitmapSize: border 10, tile 400 wide and bitmapSize 100 give
            // 40 source pixels.
            int tempBorderSize = (int) ((float) bitmapBorder * pictureList.get(i).getSrcBitmap().getWidth() / bitmapSize);
            if (tempBorderSize > 0) {
                srcBitmap = BitmapUtils.bitmapBorder(pictureList.get(i).getSrcBitmap(), tempBorderSize, borderColor);
            } else {
                srcBitmap = pictureList.get(i).getSrcBitmap();
            }

            float proportionRatioX = (float) width / shapeBitmap.getWidth();
            float proportionRatioY = (float) height / shapeBitmap.getHeight();
            // Shifts each mask point by deviceWidth/15 and multiplies by 0.8 of the canvas-to-mask
            // ratio, leaving a margin. For a 1080 window the mask is 540 and the ratio about 2.78,
            // so x 0 maps to about 160 and x 540 to about 1360. The mask is square, so both ratios
            // are equal.
            rectX = ((pictureList.get(i).getPoint().x + deviceWidth / 15) *
                    (proportionRatioX - (proportionRatioX / 5)));
            rectY = ((pictureList.get(i).getPoint().y + deviceWidth / 15) *
                    (proportionRatioY - (proportionRatioX / 5)));

            // The one Matrix is shared, so it is reset per tile. Translate centres the tile on
            // (rectX, rectY); rotation and scale then pivot on that same point, so the centre
            // stays fixed while the tile turns and becomes bitmapSize square.
            matrix.reset();
            matrix.setTranslate((int) rectX - srcBitmap.getWidth() / 2,
                    (int) rectY - srcBitmap.getHeight() / 2);
            matrix.postRotate(pictureList.get(i).getAngle(), (int) rectX, (int) rectY);
            matrix.postScale((float) bitmapSize / srcBitmap.getWidth(),
                    (float) bitmapSize / srcBitmap.getHeight(), (int) rectX, (int) rectY);
            canvas.drawBitmap(srcBitmap, matrix, mPaint);
        }
        return bitmap;
    }

    /**
     * Scans rows top to bottom and each row left to right; a Color.BLACK pixel becomes a tile
     * centre only if it is farther than gridSize from every point still in tempRowList. The oldest
     * point is dropped once the list exceeds width/gridSize entries, so spacing is checked only
     * against recent points: width 540 and gridSize 33 keep up to 17. Earlier tiles are discarded
     * on each call.
     */
    public void calculateBlackPixel() {
        int width = shapeBitmap.getWidth();
        int height = shapeBitmap.getHeight();
        tempRowList.clear();
        pictureList.clear();
        for (int y = 0; y < height; y = y + colIncrement) {
            // rowIncrement and colIncrement stay 1 here, so every pixel is tested.
            rowIncrement = 1;
            for (int x = 0; x < width; x = x + rowIncrement) {
                if (Color.BLACK == shapeBitmap.getPixel(x, y)) {
                    if (distanceCheckbetweenPoint(tempRowList, x, y)) {
                        if (tempRowList.size() > shapeBitmap.getWidth() / gridSize) {
                            tempRowList.remove(0);
                        }
                        tempRowList.add(new Point(x, y));
                        Picture picObj = new Picture();
                        picObj.setPoint(new Point(x, y));
                        picObj.setSrcBitmap(randomBitmap());
                        float angle = 0;
                        // Both constructors start with Random; setSmallRotation changes it.
                        switch (rotationImage) {
                            case Random:
                                angle = randomAngle360();
                                break;
                            // atan2 of the point relative to the mask centre gives its direction
                            // in degrees with y growing downward: a point right of centre gives 0,
                            // one below gives 90. One of 0, 30 or -60 is added. A mode matching no
                            // case keeps angle 0.
                            case Circular:
                                float angle1 = randomAngle();
                                float rotation = rotation(picObj.getPoint().x,
                                        shapeBitmap.getWidth() / 2, picObj.getPoint().y,
                                        shapeBitmap.getHeight() / 2);
                                angle = angle1 + rotation;

                                break;
                        }

                        picObj.setAngle(angle);
                        pictureList.add(picObj);
                    }
                } else {
                    rowIncrement = 1;
                }
            }
        }
        // Randomises draw order so overlaps don't follow scan order.
        Collections.shuffle(pictureList);
    }

    @Override protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public boolean distanceCheckbetweenPoint(ArrayList<Point> polist, int xx, int yy) {
        for (int i = 0; i < polist.size(); i++) {
            // The distance is truncated to int first, so 33.9 counts as 33 and is rejected when
            // gridSize is 33; a point passes only when every listed point exceeds gridSize, and an
            // empty list always passes.
            if (distanceBetweenTwoPoint(xx, yy, polist.get(i).x, polist.get(i).y) <= gridSize) {
                return false;
            }
        }
        return true;
    }

    public int distanceBetweenTwoPoint(int x1, int y1, int x2, int y2) {
        return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public float rotation(int centerX, int aroundX, int centerY, int aroundY) {
        return (float) Math.toDegrees(Math.atan2((centerY - aroundY), (centerX - aroundX)));
    }

    /**
     * Picks 0, 30 or -60 with equal chance, from a new Random each call.
     */
    public int randomAngle() {
        int angle = 0;
        switch (new Random().nextInt(3)) {
            case 0:
                angle = 0;
                break;
            case 1:
                angle = 30;
                break;
            case 2:
                angle = -60;
                break;
        }
        return angle;
    }

    public int randomAngle360() {
        return new Random().nextInt(360);
    }

    /**
     * Random.nextInt needs a positive bound, so the tile list must not be empty.
     */
    public Bitmap randomBitmap() {
        return smallbitmapList.get(new Random().nextInt(smallbitmapList.size()));
    }

    /**
     * Callback run at the end of each onDraw.
     */
    public interface onShapeCompleteListerner {
        void onShapeCompleted();
    }
}
