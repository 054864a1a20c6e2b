/*
 * Exercises the shape editor dialog opened from the base button. Text, a picked or camera photo,
 * and a finger drawing each become the shape bitmap on ShapeCollageActivity, and made shapes are
 * listed newest first in the recent tab. open keeps the newest dialog in d so that v finds views
 * inside it, and unown drops the custom-shape ownership after each test. Photo input passes
 * through a gallery pick and then a crop activity, both answered with
 * ShadowActivity.receiveResult. Drawing is fed to DrawingView as synthetic touch events.
 */
package com.valtatec.shape.collage;

import static com.valtatec.shape.collage.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.inapp.AppPremium;
import com.stubs.billing.BillingHelper;
import com.utils.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** The shape editor opened from the "base" button. */
@RunWith(RobolectricTestRunner.class)
public class ShapeEditorTest {
    static final String SKU = "enable_custom_shape";
    ShapeCollageActivity a;
    Dialog d;

    @After
    public void unown() {
        BillingHelper.setOwnedForTest(SKU, false);
    }

    void open(int tab) {
        a.findViewById(R.id.base).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        // A tab of 0 stays on the first tab, the text one.
        if (tab != 0) v(tab).performClick();
        idle();
    }

    View v(int id) {
        return d.findViewById(id);
    }

    void done() {
        v(R.id.doneButton).performClick();
    }

    Bitmap text(String s) {
        open(0);
        ((EditText) v(R.id.editText)).setText(s);
        done();
        // Text shapes are set by done without waiting, so the bitmap returned is the one just
        // made.
        return a.shapeBitmap;
    }

    /** The text preview after picking font i. */
    Bitmap font(int i) {
        ((Spinner) v(R.id.spinner1)).setSelection(i);
        idle();
        // The preview bitmap as rendered in the chosen font.
        return shown(v(R.id.textImageView));
    }

    static Bitmap shot(View v) {
        return BitmapUtils.TakeShotOfView(v);
    }

    static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    static void toast(String s) {
        // The toast may be posted later, so this polls for it.
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void textBecomesShape() {
        a = launch();
        View sv = a.findViewById(R.id.shapeView);
        Bitmap before = shot(sv);
        open(0);
        // Done with empty text only toasts.
        done();
        toast("Plz enter text");
        ((EditText) v(R.id.editText)).setText("AB");
        // Two different fonts must render "AB" differently.
        assertFalse(font(0).sameAs(font(1)));
        done();
        // The text is drawn in black; step 2 samples one pixel in four.
        assertTrue(countNear(a.shapeBitmap, Color.BLACK, 2) > 20);
        // The collage redraws in the background, so this polls until it differs from the first
        // shot.
        waitFor(() -> !shot(sv).sameAs(before));
        // Each made shape is saved once as a .bin file under the hidden folder's recent subfolder.
        String[] saved = new File(Environment.getExternalStorageDirectory(), ConstantUtils.HidenFolderName + "/recent").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".bin"));
    }

    @Test
    public void photoBecomesShape() throws Exception {
        BillingHelper.setOwnedForTest(SKU, true);
        a = launch();
        open(R.id.imageicon);
        assertSame(d, ShadowDialog.getLatestDialog()); // no premium dialog
        v(R.id.gallerybtn).performClick();
        ShadowActivity sa = shadowOf(a);
        // The gallery button starts an ACTION_PICK for a result.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // left half grey 100, right half white
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.rgb(100, 100, 100));
        c.drawRect(0, 0, 50, 100, p);
        File f = new File(Environment.getExternalStorageDirectory(), "Pictures/p.png");
        f.getParentFile().mkdirs();
        write(src, f.getPath());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        // The app then starts a crop activity for the picked photo.
        Intent crop = sa.getNextStartedActivityForResult().intent;
        // the crop app reads the picked photo through the app's file provider
        assertEquals("content", crop.getData().getScheme());
        assertTrue(src.sameAs(BitmapFactory.decodeStream(a.getContentResolver().openInputStream(crop.getData()))));
        // The crop result is read from CropCaptureImage.cropFilePath, so the source image is
        // written there before the crop is answered.
        write(src, CropCaptureImage.cropFilePath);
        sa.receiveResult(crop, Activity.RESULT_OK, null);
        View iv = v(R.id.cameraImageView);
        // Thresholding turns the grey half black and leaves the white half white.
        check(iv, Color.BLACK, Color.WHITE);
        // Invert swaps the two halves.
        v(R.id.invert).performClick();
        check(iv, Color.WHITE, Color.BLACK);
        // full red weight lifts the grey over the threshold (then inverted)
        SeekBar sb = (SeekBar) v(R.id.seekbar1);
        sb.setProgress(100);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        // Both halves now end up black.
        check(iv, Color.BLACK, Color.BLACK);
        Bitmap view = shot(iv);
        done();
        // Done takes exactly the bitmap the image view shows.
        assertTrue(view.sameAs(a.shapeBitmap));
    }

    @Test
    public void cameraPhotoGoesToCrop() throws Exception {
        BillingHelper.setOwnedForTest(SKU, true);
        a = launch();
        open(R.id.imageicon);
        ShadowActivity sa = shadowOf(a);
        File pic = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        Intent n = null;
        Uri out = null;
        // A cancelled capture first, then an accepted one.
        for (int r : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            v(R.id.camerabtn).performClick();
            Intent cam = sa.getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
            // the camera writes the photo through a content URI (a file:// one crashes the app)
            out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", out.getScheme());
            // Deleting the file first means the length check proves this round's write.
            pic.delete();
            try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
                Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            // The camera's output URI resolves to Pic.jpg at the root of external storage.
            assertTrue(pic.length() > 0);
            sa.receiveResult(cam, r, null);
            idle();
            // only the OK answer asks for a crop (else the launch's permission request is next)
            n = sa.getNextStartedActivityForResult().intent;
            assertEquals(r == Activity.RESULT_OK, "com.android.camera.action.CROP".equals(n.getAction()));
        }
        // The crop is asked to read the same URI the camera wrote to.
        assertEquals(out, n.getData());
    }

    static void write(Bitmap b, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void check(View iv, int left, int right) {
        Bitmap b = shown(iv);
        // (10, 50) lies in the left half and (90, 50) in the right half of the 100x100 source.
        assertEquals(left, b.getPixel(10, 50));
        assertEquals(right, b.getPixel(90, 50));
    }

    @Test
    public void drawingBecomesShape() {
        a = launch();
        open(0);
        // a tab left before the drawing was laid out: nothing to draw on is made, and no crash
        v(R.id.drawingicon).performClick();
        v(R.id.textimage).performClick();
        idle();
        v(R.id.drawingicon).performClick();
        idle();
        // not bought: the premium dialog shows the store's price
        TextView price = ShadowDialog.getLatestDialog().findViewById(R.id.premiumAmtText);
        assertEquals("$1.99", price.getText().toString());
        // Records the purchase directly, so the drawing tab now accepts done.
        AppPremium.setPurchased(a, SKU);
        done();
        toast("Plz draw something");
        View dv = v(R.id.drawingView);
        // h is the middle row, where every stroke runs.
        int w = dv.getWidth(), h = dv.getHeight() / 2;
        // One white stroke from a fifth of the width to 5 px short of the right edge.
        stroke(dv, w / 5, w - 5, h);
        // the eraser rubs part of it out; a brush paints again and shows itself active
        Bitmap b = ((DrawingView) dv).bitmap;
        assertEquals(Color.WHITE, b.getPixel(w / 4, h));
        v(R.id.eraser).performClick();
        stroke(dv, w / 5, w / 3, h);
        assertTrue(Color.alpha(b.getPixel(w / 4, h)) < 5); // the blurred edge leaves alpha 1
        View b1 = v(R.id.brushSize1);
        b1.performClick();
        // The chosen brush shows its active background.
        assertEquals(R.drawable.b1active, shadowOf(b1.getBackground()).getCreatedFromResId());
        stroke(dv, w / 5, w / 3, h);
        assertEquals(Color.WHITE, b.getPixel(w / 4, h));
        Bitmap old = a.shapeBitmap;
        done();
        // The drawing shape is made in the background, so this polls until shapeBitmap changes.
        waitFor(() -> a.shapeBitmap != old);
        // white stroke up to the view's right edge turns black; the black ground turns white
        assertEquals(Color.BLACK, a.shapeBitmap.getPixel(w - 8, h));
        assertEquals(Color.WHITE, a.shapeBitmap.getPixel(w / 2, 5));
        // a measure pass asks for no further layout
        int spec = View.MeasureSpec.makeMeasureSpec(w - 1, View.MeasureSpec.EXACTLY);
        dv.measure(spec, spec);
        assertFalse(dv.isLayoutRequested());
    }

    static void stroke(View v, int x0, int x1, int y) {
        // A stroke is a down event, two moves and an up event along row y.
        touch(v, MotionEvent.ACTION_DOWN, x0, y);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
        touch(v, MotionEvent.ACTION_MOVE, x1, y);
        touch(v, MotionEvent.ACTION_UP, x1, y);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event has equal down and event times and no modifier keys.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void recentListsNewestFirst() {
        a = launch();
        Bitmap first = text("A");
        // Two text shapes made in turn; "BC" is the newer one.
        Bitmap second = text("BC");
        open(R.id.history);
        GridView g = (GridView) v(R.id.gridGallery);
        // The recent grid loads in the background, so this polls until both entries show.
        waitFor(() -> g.getChildCount() == 2);
        // Item 0 is the newest file, which must decode to the "BC" shape.
        assertTrue(second.sameAs(BitmapFactory.decodeFile((String) g.getAdapter().getItem(0))));
        // Tapping the older entry makes it the current shape again.
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertTrue(first.sameAs(a.shapeBitmap));
    }
}
