/*
 * Lets the user draw finger strokes into an offscreen ARGB bitmap that this view shows as its
 * image, with the view kept square by onMeasure. onTouchEvent sends down, move and up events to
 * touch_start, touch_move and touch_up. Those methods grow mPath and paint it on drawingCanvas
 * with the current mPaint. normalPaint sets a white round stroke of brushSize, and eraser swaps in
 * a paint that clears pixels to transparent.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class DrawingView extends ImageView {

	public Bitmap bitmap;
	public Canvas drawingCanvas;
	private Paint mPaint = new Paint();
	private float mX, mY;
	private Path mPath;
	/**
	 * Minimum move, in pixels on either axis, before touch_move adds a curve segment.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	/**
	 * Becomes true on the first touch; nothing in this class sets it back to false.
	 */
	boolean isNotBlank=false;
	private int brushSize=25;

	public DrawingView(Context c) {
		super(c);
		// Without attributes the bitmap has a fixed 400 by 400 size rather than the measured one.
		bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		drawingCanvas = new Canvas(bitmap);
		setImageBitmap(bitmap);
		mPath = new Path();
		normalPaint();
	}

	public DrawingView(Context c, AttributeSet attrs) {
		super(c, attrs);

		// The bitmap is created after layout, once the measured size is known
		post(new Runnable() {
			@Override
			public void run() {
				// Until this runs, bitmap, drawingCanvas and mPath stay null. A view not measured
				// yet, or gone, has no size: the bitmap waits for its next layout.
				if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
					// Inside the anonymous class this refers to the Runnable, so the listener can
					// post the same creation attempt again.
					final Runnable create = this;
					addOnLayoutChangeListener(new OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
							// The listener removes itself at once, so the retry happens only for
							// the first layout change.
							removeOnLayoutChangeListener(this);
							post(create);
						}
					});
					return;
				}
				bitmap = Bitmap.createBitmap(getMeasuredWidth(),
						getMeasuredHeight(),
						Bitmap.Config.ARGB_8888);
				drawingCanvas = new Canvas(bitmap);
				setImageBitmap(bitmap);

				mPath = new Path();
				normalPaint();

			}
		});
	}

	public boolean isNotBlank() {
		return isNotBlank;
	}

	public int getWindowHeight(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point outSize = new Point();
		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(outSize);
			return outSize.y;
		} else {
			// Before API 13 the height is also written into LayoutUtils.SCR_HEIGHT as a side
			// effect.
			return LayoutUtils.SCR_HEIGHT = display.getHeight();

		}
	}

	public int getWindowWidth(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point outSize = new Point();

		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(outSize);
			return outSize.x;
		} else {
			// Same side effect here, into LayoutUtils.SCR_WIDTH.
			return LayoutUtils.SCR_WIDTH = display.getWidth();

		}
	}

	public void normalPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(brushSize);
	}

	public void setBrushSize(int size) {
		// The size is only stored here; the stroke width picks it up on the next normalPaint call.
		brushSize = size;
	}

	public void eraser() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Eraser width is fixed at 30 and ignores brushSize; the blur mask softens the cleared
		// edge.
		mPaint.setStrokeWidth(30);
		// CLEAR mode wipes the destination pixels under the stroke whatever its color, leaving
		// them transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	private void touch_start(float x, float y) {
		// Every stroke starts at the touch point. isNotBlank is set on every touch.
		mX = x;
		mY = y;
		mPath.moveTo(x, y);
		isNotBlank = true;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// A curve is added only after a move of TOUCH_TOLERANCE or more. For example, going from
		// (10,10) to (20,14) gives dx of 10, so quadTo(10,10, 15,12) uses the last point as the
		// control point and the midpoint as the end.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		// The whole path since touch down is redrawn on each move, even when no segment was added.
		// The bitmap is then set again so the view shows the change.
		drawingCanvas.drawPath(mPath, mPaint);
		setImageBitmap(bitmap);
	}

	private void touch_up() {
		// Finishes at the last accepted point, and reset empties the path so the next stroke does
		// not redraw this one.
		mPath.lineTo(mX, mY);

		drawingCanvas.drawPath(mPath, mPaint);
		mPath.reset();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The side is the smaller spec size; for example, 1080 by 1600 measures as 1080 by 1080.
		if (width > height) {
			setMeasuredDimension(height, height);
		} else
			setMeasuredDimension(width, width);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view; other
		// actions, such as cancel, are ignored.
		return true;
	}
}
