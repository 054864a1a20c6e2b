/*
 * Exercises the main collage screen of a freshly launched app. The spacing, size and border seek
 * bars change the tiles. The done button writes a temp JPEG and opens the share panel, and save,
 * share, new, back and exit behave correctly around that panel. Checks rely on pixel counts over
 * onDrawCanvas, on the private tile list read by reflection, and on the file temp/shape.jpg under
 * external storage, which exists only while the panel is open. The permission test drives denied,
 * granted and cancelled answers through the activity.
 */
package com.valtatec.shape.collage;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.utils.ConstantUtils;
import com.utils.ShapeView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seek bars, the share panel, exit and the permission answer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final int ORANGE = Color.rgb(255, 112, 67);
    ShapeCollageActivity a;
    ShapeView sv;
    File temp;

    @Before
    public void setUp() {
        a = AppTestSupport.launch();
        sv = a.findViewById(R.id.shapeView);
        // The file that done writes and that closing the panel deletes.
        temp = new File(Environment.getExternalStorageDirectory(), "temp/shape.jpg");
    }

    View v(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        AppTestSupport.idle();
    }

    void seek(int id, int p) {
        SeekBar s = (SeekBar) v(id);
        s.setProgress(p);
        // setProgress alone does not trigger the redraw this test waits for, so the touch-release
        // callback is called directly, as lifting a finger would do.
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
        // Waits until the progress dialog shown during the redraw has been dismissed.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    int count(int c) {
        return AppTestSupport.countNear(sv.onDrawCanvas(), c, 4);
    }

    int tiles() throws Exception {
        // Reads the private tile list by reflection, so renaming that field breaks these tests.
        Field f = ShapeView.class.getDeclaredField("pictureList");
        f.setAccessible(true);
        return ((List<?>) f.get(sv)).size();
    }

    /** Closes the open panel by the given action and checks it is gone. */
    void closed(Runnable r) {
        r.run();
        // Lets the closing animation run out before visibility is checked.
        AppTestSupport.advance(1000);
        assertEquals(View.INVISIBLE, v(R.id.saveframe).getVisibility());
        assertFalse(a.isSavelayoutOpened);
        assertFalse(temp.exists());
    }

    void done() {
        click(R.id.done);
        // A non-empty temp file proves done rendered and wrote the collage before opening the
        // panel.
        assertTrue(temp.length() > 0);
        assertEquals(View.VISIBLE, v(R.id.saveframe).getVisibility());
        assertTrue(a.isSavelayoutOpened);
    }

    @Test
    public void spacingRegridsTiles() throws Exception {
        int n = tiles();
        // At maximum spacing fewer tiles fit, so the tile grid is rebuilt smaller.
        seek(R.id.spacingSeekbar, 100);
        assertTrue(tiles() < n);
    }

    @Test
    public void sizeAndBorderChangeTiles() {
        int o = count(ORANGE);
        seek(R.id.sizeSeekbar, 60);
        // Bigger tiles cover more of the canvas, so more orange pixels are counted.
        assertTrue(count(ORANGE) > o);
        o = count(ORANGE);
        int w = count(Color.WHITE);
        seek(R.id.borderSeekbar, 100);
        // A thicker white border takes space from the tile image: orange drops and white rises.
        assertTrue(count(ORANGE) < o);
        assertTrue(count(Color.WHITE) > w);
    }

    @Test
    public void doneOpensPanelAndTapClosesIt() {
        done();
        // quality not set: full size
        assertEquals(1500, BitmapFactory.decodeFile(temp.getPath()).getWidth());
        closed(() -> v(R.id.saveframe).performClick());
    }

    @Test
    public void saveWritesJpegAndToastsPath() {
        done();
        click(R.id.save);
        String t = ShadowToast.getTextOfLatestToast();
        // The toast text is the saved path, which must sit directly in FolderName under external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ConstantUtils.FolderName), new File(t).getParentFile());
        assertTrue(t.endsWith(".jpg") && new File(t).length() > 0);
    }

    @Test
    public void failedTempFileOpensNoPanel() {
        done();
        click(R.id.save);
        File saved = new File(ShadowToast.getTextOfLatestToast());
        closed(() -> click(R.id.new1));
        // a folder with a file in it stands where the temp file goes, so it can't be written
        assertTrue(new File(temp, "x").mkdirs());
        click(R.id.done);
        // The failed write shows an "error" toast and leaves the panel closed.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isSavelayoutOpened);
        // With no panel open, back takes the default path; the earlier saved copy must survive,
        // unlike the temp file.
        a.onBackPressed();
        assertTrue(saved.exists());
    }

    @Test
    public void shareSendsTempFile() {
        // The authority is the package name plus ".fileprovider", as fileUri builds it. The root
        // name in the path comes from the provider's paths configuration.
        Uri tempUri = Uri.parse("content://com.valtatec.shape.collage.fileprovider/external/temp/shape.jpg");
        done();
        click(R.id.facebookshare);
        // With no matching activity registered yet, the first share button only toasts.
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        String[] pk = {"com.facebook.katana", "com.google.android.apps.plus", "com.twitter.android"};
        int[] ids = {R.id.facebookshare, R.id.google_plus, R.id.twitter};
        for (String p : pk) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = p;
            ri.activityInfo.name = p + ".Share";
            // Each registration gives queryIntentActivities one more image-accepting activity
            // whose package name ShareImage.share can match.
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), ri);
        }
        for (int i = 0; i < 3; i++) {
            click(ids[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees the intent
            // its own click started.
            Intent s = shadowOf(a).getNextStartedActivity();
            assertEquals(pk[i], s.getComponent().getPackageName());
            assertEquals(tempUri, s.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(R.id.other);
        Intent c = shadowOf(a).getNextStartedActivity();
        // The remaining button wraps the same image intent in a chooser, and the inner intent must
        // carry the temp file's URI.
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(tempUri, s.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void newAndBackClosePanelThenBackFinishes() {
        done();
        closed(() -> click(R.id.new1));
        done();
        closed(() -> a.onBackPressed());
        // The first back only closed the panel; the second back finishes the activity.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitAsksFirst() {
        // Cancelling the exit dialog leaves the activity running; confirming it then finishes it.
        for (int b : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(a.isFinishing());
            click(R.id.exit1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick();
            AppTestSupport.idle();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionAskedAndAnswered() {
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        String[] p = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied and granted each produce their toast. The empty arrays are not passed on by the
        // activity, so the last toast stays unchanged.
        a.onRequestPermissionsResult(123, p, new int[] {PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(123, p, new int[] {PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }
}
