/*
 * Drives a collage editing screen. It loads the selected photos, or one placeholder image, as
 * small square thumbnails and hands them with a shape mask bitmap to a ShapeView. Three seek bars
 * tune spacing, thumbnail size and border; their values are stored in fields as they move and
 * reach the view only when a drag ends, through small AsyncTasks that show a spinner and then
 * update the view on the UI thread. Tapping done renders the view into Output, writes it to a
 * temporary JPEG and opens a panel whose buttons save or share that file; tapping the panel's
 * frame recycles Output and deletes the file. The shape bitmap lives on the host activity and is
 * replaced from the thumbnail strip or the editor dialog.
 */
package com.brarono.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ShapeApplication;
import com.valtatec.shape.collage.R;
import com.valtatec.shape.collage.SettingShapeActivity;
import com.valtatec.shape.collage.ShapeCollageActivity;
import com.valtatec.shape.collage.ShapeEditorDialogFragment;
import com.valtatec.shape.collage.ShapeThumbDisplay;
import com.inapp.AppPremium;
import com.inapp.PurchaseData;
import com.inapp.PurchaseDetails;
import com.inapp.PurchaseFlow;
import com.utils.AnimationUtil;
import com.utils.AppExitAlert;
import com.utils.BitmapUtils;
import com.utils.ConstantUtils;
import com.utils.LayoutUtils;
import com.utils.Rotation;
import com.utils.SaveImage;
import com.utils.ShapeView;
import com.utils.ShareImage;

import java.util.ArrayList;

public class ShapeFragment extends Fragment implements PurchaseData, View.OnClickListener, ShapeThumbDisplay.onClickShapeThumbListner, ShapeEditorDialogFragment.onShapeEditorLister {

    /**
     * Strip of shape thumbnails; its isHoriGalleryVisiable flag is flipped here by the shape
     * button, not by the strip itself.
     */
    public ShapeThumbDisplay shapeThumDisplay;
    ShapeCollageActivity activity;
    int deviceWidth, deviceHeight;
    ShapeView shapeView;
    /**
     * Slider values on a 0 to 100 scale, matching each seek bar's max; the two colours are
     * reloaded from preferences in onResume.
     */
    int spacingPercentage = 20, sizePercentage = 20, borderPercentage = 0, bgColor = Color.WHITE, borderColor = Color.WHITE;
    RelativeLayout saveLayout;
    /**
     * Rendered collage built by the done button; the save button writes it and
     * cancelSaveLayoutScreen recycles it.
     */
    Bitmap Output;
    ArrayList<Bitmap> bitmapList;
    RelativeLayout shareFrame;
    /**
     * Path of the temporary JPEG written on done, used by all four share buttons and deleted when
     * the panel closes.
     */
    String tempPath;
    LinearLayout shareButtonContainer;
    ImageButton other, facebook, twitter, google_plus, save, setting, shape, images, base, done, exitbtn, newExit;
    SeekBar spacingSeekBar, sizeSeekBar, borderSeekBar;
    ArrayList<PurchaseDetails> purchaseDetails = new ArrayList<>();
    PurchaseFlow flow;
    ShapeEditorDialogFragment editorDialog;
    /**
     * Matched against the request code in onRequestPermissionsResult to tell this storage request
     * from others.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Scales so the smaller side fits and crops the centre, giving exactly width by height; a
     * 400x200 image asked for 150x150 becomes 300x150 and then loses 75 pixels on each side.
     */
    public static Bitmap centreCropBitmap(Bitmap mainImage, int width, int height) {
        return ThumbnailUtils.extractThumbnail(mainImage, width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    @Override
    public void onResume() {
        // Preferences are reread on every resume, so changes made on the settings screen opened by
        // the setting button apply on return; border percentage and spacing come from the fields,
        // so slider state is kept.
        shapeView.setSmallRotation(getSmallImageRotation());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        borderColor = prefs.getInt("colorborder", Color.WHITE);
        bgColor = prefs.getInt("backgroundcolor", Color.WHITE);
        shapeView.setShapeBackgroundColor(bgColor);
        shapeView.setBitmapBorderPercentage(borderPercentage, borderColor);
        shapeView.setGridSize(spacingPercentage);
        // The redraw is posted to run after the current pass, once every setter above has taken
        // effect.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                shapeView.invalidate();
            }
        });
        super.onResume();
    }

    /**
     * The stored string "1" maps to Circular, "2" to Random, "3" to None, and any other number to
     * Circular; a non-numeric value makes Integer.parseInt throw.
     */
    public Rotation getSmallImageRotation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String shape = prefs.getString("shape", "1");
        Rotation rotation;
        switch (Integer.parseInt(shape)) {
            case 1: {
                rotation = Rotation.Circular;
                break;
            }
            case 2: {
                rotation = Rotation.Random;
                break;
            }
            case 3: {
                rotation = Rotation.None;
                break;
            }
            default: {
                rotation = Rotation.Circular;
                break;
            }
        }
        return rotation;
    }

    /**
     * Stored as a string with default "3"; the done button reads it to choose the output size.
     */
    public int getQualityOutputImagePref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return Integer.parseInt(prefs.getString("quality", "3"));
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept before init runs, because the local findViewById reads this field and would fail if
        // it were still null.
        this.view = view;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The host must be a ShapeCollageActivity, or this cast throws; init and every task read
        // fields from it.
        activity = (ShapeCollageActivity) getActivity();
        init();
        initAds(true, true);
        initPurchases();
        requestPermission();
    }

    /**
     * Asks only when the write permission is not yet held; the answer arrives in
     * onRequestPermissionsResult with REQUEST_CODE_ASK_PERMISSIONS.
     */
    private void requestPermission(){
        if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    View view;

    /**
     * Looks up views in the stored root, so it works only after onViewCreated has set view.
     */
    private View findViewById(int id){
        return view.findViewById(id);
    }

    void init() {
        LayoutUtils.setContext(activity);
        TextView topTextView = (TextView) findViewById(R.id.topText);
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "velocette.ttf");
        topTextView.setTypeface(type);
        editorDialog = new ShapeEditorDialogFragment();
        editorDialog.setRetainInstance(true);
        editorDialog.setOnDone(this);
        RelativeLayout topHoriLay = (RelativeLayout) findViewById(R.id.topHoriLayout);
        shapeThumDisplay = new ShapeThumbDisplay(activity, topHoriLay);
        shapeThumDisplay.setOnClickeOnShapeThumb(this);

        // Reset to 20 every time the view is created, so slider positions do not carry over from
        // an earlier view.
        spacingPercentage = 20; //Default Value
        sizePercentage = 20; //Default Value
        initButton();
        deviceHeight = LayoutUtils.getWindowHeight();
        deviceWidth = LayoutUtils.getWindowWidth();

        spacingSeekBar = (SeekBar) findViewById(R.id.spacingSeekbar);
        spacingSeekBar.setPadding(20, (int) LayoutUtils.getPropHeight(30), 20, 0);        //spacing Layout
        spacingSeekBar.setMax(100);
        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Spacing is applied only on release, through shapeAsysTask, which also reapplies
                // the current shape bitmap.
                new shapeAsysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                spacingPercentage = progress;
            }
        });

        sizeSeekBar = (SeekBar) findViewById(R.id.sizeSeekbar);
        sizeSeekBar.setPadding(20, (int) LayoutUtils.getPropHeight(10), 20, 0);
        sizeSeekBar.setMax(100);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size and border share one task, which applies both values together whichever
                // slider moved.
                new sizeAndBorderAsysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                sizePercentage = progress;
            }
        });
        borderSeekBar = (SeekBar) findViewById(R.id.borderSeekbar);
        borderSeekBar.setPadding(20, (int) LayoutUtils.getPropHeight(10), 20, (int) LayoutUtils.getPropHeight(15));
        borderSeekBar.setMax(100);
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new sizeAndBorderAsysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                borderPercentage = progress;
            }
        });

        // Found before ImageLoadingAsysTask starts, since that task writes thumbnails into this
        // view.
        shapeView = (ShapeView) findViewById(R.id.shapeView);
        // A square about nine tenths of the screen width: a 1080 pixel wide screen gives 1080 -
        // 108 = 972, and 1075 gives 1075 - 107 = 968 because of integer division.
        shapeView.getLayoutParams().height = deviceWidth - (deviceWidth / 10);
        shapeView.getLayoutParams().width = deviceWidth - (deviceWidth / 10);
        bitmapList = new ArrayList<Bitmap>();
        new ImageLoadingAsysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        spacingSeekBar.setVisibility(View.VISIBLE);
        sizeSeekBar.setVisibility(View.VISIBLE);
        // Moving the sliders from 0 to 20 fires onProgressChanged, which writes the same 20 back
        // into the fields; no task starts, since tasks start only on touch release.
        spacingSeekBar.setProgress(spacingPercentage);
        sizeSeekBar.setProgress(sizePercentage);
        // The same saveframe layout is also held as saveLayout; a tap on it closes the share
        // panel.
        shareFrame = (RelativeLayout) findViewById(R.id.saveframe);
        shareFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelSaveLayoutScreen();
            }
        });
    }

    /**
     * Rebuilds the thumbnail list from the activity's selected paths; with no selection (null) it
     * uses a single placeholder drawable, and an empty path array leaves the list empty.
     */
    public void setAllSelectedImageShape() {
        if (activity.listSelectedImagePath == null) {
            bitmapList.clear();
            // Decoded with a 200x200 target and then centre-cropped to 150x150 like the selected
            // photos, so the placeholder matches their size.
            Bitmap photo = BitmapUtils.decodeSampledBitmapFromResource(activity, R.drawable.piccc, 200, 200);
            photo = ShapeFragment.centreCropBitmap(photo, 150, 150);
            Bitmap borderBitmap = BitmapUtils.bitmapBorder(photo, 0, Color.WHITE);
            bitmapList.add(borderBitmap);
            shapeView.setArrayListBitmap(bitmapList);
        } else {
            bitmapList.clear();
            for (int i = 0; i < activity.listSelectedImagePath.length; i++) {
                Bitmap photo = BitmapUtils.decodeSampledBitmapFromFile(activity.listSelectedImagePath[i], 200, 200);
                photo = ShapeFragment.centreCropBitmap(photo, 150, 150);
                // Border width 0 with white, as the starting state; the border slider later
                // changes it through the view's own setter.
                Bitmap borderBitmap = BitmapUtils.bitmapBorder(photo, 0, Color.WHITE);
                bitmapList.add(borderBitmap);
            }
            // The view gets the whole list once, after every path has been decoded.
            shapeView.setArrayListBitmap(bitmapList);
        }
    }

    /**
     * Every button routes its click to this fragment's onClick, which tells them apart by view id.
     */
    public void initButton() {
        saveLayout = (RelativeLayout) findViewById(R.id.saveframe);
        shareButtonContainer = (LinearLayout) findViewById(R.id.saveButtonContainer);
        done = (ImageButton) findViewById(R.id.done);
        base = (ImageButton) findViewById(R.id.base);
        images = (ImageButton) findViewById(R.id.images);
        shape = (ImageButton) findViewById(R.id.shape);
        setting = (ImageButton) findViewById(R.id.setting);
        save = (ImageButton) findViewById(R.id.save);
        google_plus = (ImageButton) findViewById(R.id.google_plus);
        twitter = (ImageButton) findViewById(R.id.twitter);
        facebook = (ImageButton) findViewById(R.id.facebookshare);
        other = (ImageButton) findViewById(R.id.other);
        newExit = (ImageButton) findViewById(R.id.new1);
        exitbtn = (ImageButton) findViewById(R.id.exit1);
        exitbtn.setOnClickListener(this);
        newExit.setOnClickListener(this);
        base.setOnClickListener(this);
        images.setOnClickListener(this);
        shape.setOnClickListener(this);
        setting.setOnClickListener(this);
        done.setOnClickListener(this);
        save.setOnClickListener(this);
        google_plus.setOnClickListener(this);
        twitter.setOnClickListener(this);
        facebook.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                Intent myIntent = new Intent(activity, SettingShapeActivity.class);
                activity.startActivity(myIntent);
                activity.overridePendingTransition(R.anim.animation_up, R.anim.animation_normal);
                break;
            // Writes Output, so it relies on done having built it while the panel is open; any
            // exception ends in the same "error" toast.
            case R.id.save: {
                try {
                    // Saved as a JPEG at quality 100, and the resulting path is shown in the
                    // toast, or "error" when it could not be written.
                    SaveImage.saveInGalleryImage(activity, Output, "shape", ConstantUtils.FolderName, "jpg", Bitmap.CompressFormat.JPEG, 100, false);
                    Toast.makeText(activity, SaveImage.imagePath != null ? SaveImage.imagePath : "error", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                    e1.printStackTrace();
                }
            }
            break;
            case R.id.facebookshare:
                // Each share target is picked by the package name or key given as the second
                // argument, and shares the temporary file from done.
                ShareImage.share(activity, "facebook", tempPath, "I have created this", "Facebook");
                break;
            case R.id.google_plus:
                ShareImage.share(activity, "com.google.android.apps.plus", tempPath, "I have created this image ", "gmail+");
                break;
            case R.id.twitter:
                ShareImage.share(activity, "com.twitter.android", tempPath, "I have created", "Twitter");
                break;
            case R.id.other:
                ShareImage.commonShareImage(activity, tempPath);
                break;
            case R.id.new1:
                activity.backPressed();
                break;
            case R.id.exit1:
                Resources res = activity.getResources();
                AppExitAlert exitAlert = new AppExitAlert(activity, res.getString(R.string.exitappalert), res.getString(R.string.yes), "No");
                exitAlert.show();
                exitAlert.setOnAppExitAlert(new AppExitAlert.OnAppExitListener() {

                    @Override
                    public void onExit() {
                        activity.finish();
                    }
                });
                break;
            case R.id.shape:
                // Toggles the shape strip using the flag kept here, so the flag must be updated
                // with every show and dismiss.
                if (shapeThumDisplay.isHoriGalleryVisiable) {
                    shapeThumDisplay.dismiss();
                    shapeThumDisplay.isHoriGalleryVisiable = false;
                } else {
                    shapeThumDisplay.show();
                    shapeThumDisplay.isHoriGalleryVisiable = true;
                }
                break;
            case R.id.images:
                activity.changeScreen(new GalleryFragment(), activity.getSupportFragmentManager().beginTransaction());
                break;
            case R.id.base:
                // Dismissing first keeps the dialog from being shown while it is already added.
                if (editorDialog.isAdded()) {
                    editorDialog.dismiss();
                }
                editorDialog.show(activity.getSupportFragmentManager(), "TAG");
                break;
            case R.id.done: {
                // On done the centre ad is not requested, only the bottom one.
                initAds(false, true);
                // Quality 1 scales the rendered canvas to 700x700, 2 to 1000x1000, 3 keeps the
                // canvas size; any other value leaves Output as it was.
                switch (getQualityOutputImagePref()) {
                    case 1: {
                        Output = Bitmap.createScaledBitmap(shapeView.onDrawCanvas(), 700, 700, true);
                        break;
                    }
                    case 2: {
                        Output = Bitmap.createScaledBitmap(shapeView.onDrawCanvas(), 1000, 1000, true);
                        break;
                    }
                    case 3: {
                        Output = shapeView.onDrawCanvas();
                        break;
                    }
                }

                // The temporary file must exist before the panel opens, because every share button
                // reads tempPath.
                tempPath = saveTempImage();
                // A failed write leaves nothing to share: the panel stays closed.
                if (tempPath == null) {
                    Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                    break;
                }
                saveLayout.setVisibility(View.VISIBLE);
                // The activity reads this flag; it stays true until cancelSaveLayoutScreen clears
                // it.
                activity.isSavelayoutOpened = true;
                AnimationUtil.SequenceRightToPositionAnim(shareButtonContainer, 300, 0);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Ads load through the application object only while ad removal has not been bought.
     */
    public void initAds(boolean isCenter, boolean isBottomAd) {
        if (!AppPremium.isAdRemovalPurchased(activity)) {
            ((ShapeApplication) activity.getApplication())
                    .loadAds(activity, null, isCenter, isBottomAd);
        }
    }

    /**
     * Clears the flag, frees the rendered bitmap and removes the temporary file before animating
     * the panel away; Output then holds a recycled bitmap until done builds a new one.
     */
    public void cancelSaveLayoutScreen() {
        activity.isSavelayoutOpened = false;
        if (Output != null) {
            Output.recycle();
        }
        SaveImage.deleteFile(tempPath);
        AnimationUtil.SequenceLeftToPositionAnim(shareButtonContainer, 250, 20, saveLayout);
    }

    /**
     * Nothing runs in the background: the task shows a non-cancellable spinner, then applies
     * border and size to the view on the UI thread and dismisses it.
     */
    public class sizeAndBorderAsysTask extends AsyncTask<Void, Void, Void> {


        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(activity, R.style.MyTheme);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Border uses the colour last loaded from preferences in onResume.
            shapeView.setBitmapBorderPercentage(borderPercentage, borderColor);
            shapeView.setSmallBitmapSize(sizePercentage);
            shapeView.invalidate();
            progDailog.dismiss();

        }

    }

    /**
     * Same pattern as the size task, applying spacing and the activity's current shape bitmap;
     * used after the spacing slider, a thumbnail pick and the editor's done.
     */
    public class shapeAsysTask extends AsyncTask<Void, Void, Void> {


        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(activity, R.style.MyTheme);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            shapeView.setGridSize(spacingPercentage);
            shapeView.setBitmap(activity.shapeBitmap);
            shapeView.invalidate();
            progDailog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Exceptions are logged, not thrown. The method returns whatever SaveImage.imagePath holds
     * once the attempt finishes: the temp file's path, or null when it could not be written.
     */
    public String saveTempImage() {
        try {
            SaveImage
                    .saveTemporaryUnscanned(activity, Output, "shape", "temp", "jpg",
                            Bitmap.CompressFormat.JPEG, 100, false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return SaveImage.imagePath;
    }

    /**
     * Turns on the view's drawing cache and builds a bitmap from its current contents.
     */
    public Bitmap screenShot() {
        shapeView.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(shapeView.getDrawingCache());
    }

    /**
     * Does the slow decoding off the UI thread: all thumbnails and, if needed, the default shape;
     * the shape is then set on the view on the UI thread.
     */
    public class ImageLoadingAsysTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {

            progDailog = new ProgressDialog(activity, R.style.MyTheme);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            setAllSelectedImageShape();
            // The default shape is decoded only when the activity has none, so a shape chosen
            // earlier survives a rebuilt view.
            if (activity.shapeBitmap == null) {
                activity.shapeBitmap = BitmapUtils
                        .decodeSampledBitmapFromResource(activity,
                                R.drawable.shape1, 400, 400);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            shapeView.setBitmap(activity.shapeBitmap);
            progDailog.dismiss();
            shapeView.invalidate();
            super.onPostExecute(result);
        }

    }

    @Override
    public void onClickShapeThumb(String path, int index) {
        shapeThumDisplay.dismiss();
        activity.shapeBitmap = BitmapUtils
                .decodeSampledBitmapFromFile(path, 400, 400);
        new shapeAsysTask().execute();
    }

    @Override
    public void onClickCancel() {

    }

    @Override
    public void onClickDone(Bitmap shapeBitmap) {
        activity.shapeBitmap = shapeBitmap;
        new shapeAsysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Purchase setup is skipped only when both ad removal and the custom shape have been bought;
     * otherwise the flow reports back through updateUserInterface.
     */
    private void initPurchases() {
        if (AppPremium.isAdRemovalPurchased(activity) && AppPremium.isCustomShapePurchased(activity)) {
            return;
        }
        flow = new PurchaseFlow(activity, purchaseDetails);
        flow.setPurchaseData(this);
    }

    @Override
    public void onDestroy() {
        // flow is not created when everything has already been purchased
        if (flow != null) {
            flow.dispose();
        }
        System.out.println("detroying shape fragemetn");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flow == null || flow.mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!flow.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("Launcher", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void updateUserInterface() {
        editorDialog.setPurchaseArgs(flow, purchaseDetails);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_ASK_PERMISSIONS:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
