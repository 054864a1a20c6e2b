/*
 * Lets the user build a custom shape bitmap in a full-screen dialog from one of four sources:
 * typed text in an asset font, a freehand drawing, a cropped photo turned into thresholded black
 * and white, or a shape saved earlier to the recent folder. onCreateDialog builds the inner
 * ShapeDialog and hands it the listener stored by setOnDone, so setOnDone has to run before the
 * dialog is created. Each tab button swaps a fresh layout into the inner container and resets the
 * shared view, isViewBlank and toastTxt fields that the Done handler reads. On Done the current
 * view is captured as a bitmap, passed to onClickDone and saved as a PNG in the recent folder. The
 * camera and drawing tabs first show an upgrade dialog when the custom-shape purchase is missing;
 * that dialog uses the flow and price list given through setPurchaseArgs.
 */
package com.valtatec.shape.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.inapp.AppPremium;
import com.inapp.PurchaseDetails;
import com.inapp.PurchaseFlow;
import com.utils.BitmapUtils;
import com.utils.ConstantUtils;
import com.utils.CropCaptureImage;
import com.utils.CustomArrayAdapter;
import com.utils.DrawingView;
import com.utils.LayoutUtils;
import com.utils.PhotoSelector;
import com.utils.RecentGalleryAdapter;
import com.utils.SaveImage;
import com.utils.ShareImage;
import com.utils.TextOnBitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ShapeEditorDialogFragment extends DialogFragment{
	ShapeDialog dialog;
	ShapeCollageActivity activity;
	onShapeEditorLister listner;
	ImageButton cameraimageBtn,textBtn,drawingBtn,historyBtn;
	Bitmap bitmap;
	 /**
	  * Channel weights passed to createBlackAndWhite. addCameraEditorView resets them to these
	  * defaults, and the red and green seek bars overwrite them through adjust; blue is never
	  * changed in this class.
	  */
	 float red = 0.2989f, green =0.5870f, blue = 0.114f;
	        /**
	         * Output range of ShapeDialog.adjust: progress 0 gives 0.15, 100 gives 1.0.
	         */
	        float start = 0.15f, end = 1.0f;
	/**
	 * Cap on files in the recent folder; when it is reached, Done deletes only pathlist.get(0)
	 * before saving a new file.
	 */
	int maxRecent = 10;
	boolean isInvert = false;
	ArrayList<PurchaseDetails> purchaseDetails;
	PurchaseFlow flow;
	/**
	 * Builds a new bitmap of the same size and config and fills it pixel by pixel, so the source
	 * is left unchanged. The weighted channel sum is forced to pure black or white and copied into
	 * all three channels, and alpha is kept. Example with the default weights and pixel
	 * (200,100,50): 59.78 + 58.7 + 5.7 = 124.18, which truncates to 124 and gives black, or white
	 * when isInvert is set.
	 */
	public static Bitmap createBlackAndWhite(boolean isInvert,Bitmap src,float r,float g,float b) {
	    int width = src.getWidth();
	    int height = src.getHeight();
	    // create output bitmap
	    Bitmap bitmap = Bitmap.createBitmap(width, height, src.getConfig());
	    int A, R;
	    int pixel;
	    // scan through all pixels
	    for (int x = 0; x < width; ++x) 
	    {
	        for (int y = 0; y < height; ++y) 
	        {
	            // get pixel color
	            pixel = src.getPixel(x, y);
	            A = Color.alpha(pixel);
	            R = (int)(Color.red(pixel)*r+Color.green(pixel)*g+Color.blue(pixel)*b);
	            // 128 itself counts as dark. With raised weights the sum can exceed 255, but it is
	            // only compared here and is never stored unclamped.
	            if(R>128) R=255; else R=0;
	            if(isInvert) R=255-R;
	            bitmap.setPixel(x, y, Color.argb(A, R, R, R));
	        }
	    }
	    return bitmap;
	}
	/**
	 * Turns each RGB channel into 255 minus its value on a new bitmap of the same size and config.
	 */
	public static Bitmap invert(Bitmap original) 
	        {
	            // Create output Bitmap of the same size and config
	            Bitmap inversion = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
	            // Get info about Bitmap
	            int height = original.getHeight();
	            int width = original.getWidth();
	            int A, R, G, B;
	            int pixelColor;
	            // Mutate the Bitmap
	            for (int y = 0; y < height; y++) 
	            {
	                for (int x = 0; x < width; x++) 
	                {
	                    // Get one pixel color
	                    pixelColor = original.getPixel(x, y);
	                    // Save the alpha information
	                    A = Color.alpha(pixelColor);
	                    // Invert three bytes
	                    R = 255 - Color.red(pixelColor);
	                    G = 255 - Color.green(pixelColor);
	                    B = 255 - Color.blue(pixelColor);
	                    // Alpha is forced to 255 instead of reusing A, so a fully transparent
	                    // black pixel comes out as opaque white.
	                    inversion.setPixel(x, y, Color.argb(255, R, G, B));
	                }
	            }
	            return inversion;
	        }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast throws ClassCastException unless the host activity is a ShapeCollageActivity;
		// the stored reference is later used for the purchase check and the progress dialog.
		activity=(ShapeCollageActivity)getActivity();
		dialog = new ShapeDialog(getActivity());
		// The listener is copied once, here, so calling setOnDone after the dialog exists does not
		// reach ShapeDialog.
		dialog.setOnDone(listner);
		return dialog;
	}
	public void setOnDone(onShapeEditorLister l){
		this.listner=l;
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,Intent data) 
    {
    	FragmentActivity activity=getActivity();	

    	// The camera and gallery intents are started from the fragment, so their results arrive
    	// here. Any result PhotoSelector turns into a file path is sent straight on to the crop
    	// screen, and its result comes back through this same method.
    	String filepath=PhotoSelector.result(activity, requestCode, resultCode, data);
    	if(filepath!=null)
    	startActivityForResult(CropCaptureImage.performCrop(activity, ShareImage.fileUri(activity, new File(filepath))), CropCaptureImage.PIC_CROP);
    
    	// A successful crop is decoded at about 400x400. The decoded image is kept in the bitmap
    	// field as the untouched source, so later seek-bar and invert changes can re-threshold
    	// from it. Only the black-and-white copy is displayed.
    	if (requestCode ==CropCaptureImage.PIC_CROP && resultCode==Activity.RESULT_OK){
    	bitmap=BitmapUtils.decodeSampledBitmapFromFile(CropCaptureImage.cropFilePath, 400, 400);
    	if(bitmap != null) {
    		dialog.isViewBlank=false;
		((ImageView)dialog.view).setImageBitmap(createBlackAndWhite(isInvert,bitmap,red,green,blue));
    	}
        }
        
    	super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Delegates to the inner dialog, so it can only be used after onCreateDialog has set the
     * dialog field.
     */
    public void show() {
		dialog.show();
	}

    /**
     * Shows a modal upgrade prompt that cannot be cancelled by back press or by touching outside
     * it. The Later button stays disabled for a ten-second countdown, so the user must either buy
     * or wait. Buy starts the purchase flow for "enable_custom_shape"; flow and purchaseDetails
     * come from setPurchaseArgs.
     */
    public void premiumDialogBox() {
		// This local dialog shadows the fragment's dialog field, so Later dismisses only the
		// prompt.
		final Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		dialog.setContentView(R.layout.premium_dialog2);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View v=dialog.findViewById(R.id.premiumtoplayout);
		// Panel width is the window width minus 40 px.
		v.getLayoutParams().width=LayoutUtils.getWindowWidth(getActivity())-40;
	    Button buy=dialog.findViewById(R.id.buyCustomShapes);
	    buy.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            flow.onUpgradeAppButtonClicked("enable_custom_shape");
          }
        });
		TextView priceTxt = dialog.findViewById(R.id.premiumAmtText);
        // The price is filled in only when the list holds more than one entry, and then the first
        // entry's price is used.
        if(purchaseDetails.size()>1)priceTxt.setText(purchaseDetails.get(0).getPrice());
    	final Button later=dialog.findViewById(R.id.laterbtn);
        later.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

        later.setEnabled(false);
    	dialog.show();
		// Ticks every second for ten seconds. millisUntilFinished / 1000 is integer division, so
		// 9500 ms shows as "Wait for 9 sec".
		new CountDownTimer(10000, 1000) {

			 @Override
    	     public void onFinish() {
                 later.setText("Later");
                 later.setEnabled(true);
             }
    	  
    	     @Override
    	     public void onTick(long millisUntilFinished) {
                 later.setText("Wait for "+millisUntilFinished / 1000+" sec");
    	     }
    	  }.start();
	}
	/**
	 * The editor dialog itself. Tab handlers replace the content of innerContainer, and onClick
	 * reads back whichever surface is current.
	 */
	public class ShapeDialog extends Dialog implements android.view.View.OnClickListener{
		/**
		 * Current editor surface: a DrawingView, the text ImageView or the photo ImageView. It is
		 * replaced on every tab switch and is also read by the fragment's onActivityResult.
		 */
		public View view;
		RelativeLayout bottomDoneLayout;
		RelativeLayout innerContainer;
		onShapeEditorLister listener;
		/**
		 * While true, Done shows toastTxt instead of returning a bitmap. For drawings it is
		 * recomputed from the view when Done is pressed.
		 */
		boolean isViewBlank=true;
		Context context;
		String toastTxt="";
		ArrayList<String> pathlist=null;
		/**
		 * File names under the "fonts" asset folder, indexed by currentFontIndex from the spinner.
		 */
		String fontFamily[]=null,fontPath;
		String text="";
		int currentFontIndex=0;
		
		public ShapeDialog(Context context) {
			// This is the constructor the fragment uses; it opens the dialog with the full-screen
			// no-title theme.
			super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			this.context=context;
		}
		public ShapeDialog(Context context, int theme) {
			super(context, theme);
			this.context=context;
		}
		public void setOnDone(onShapeEditorLister l){
			this.listener=l;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window animation, dim and background are set before setContentView inflates the
			// layout.
			getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			getWindow().getAttributes().dimAmount = 0.6f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
			setContentView(R.layout.dialog_layout);
			bottomDoneLayout = findViewById(R.id.bottomdoneLayout);

			RelativeLayout topContainer = findViewById(R.id.topInnerContainer);
			// The top panel is two thirds of the window height and 30 px narrower than the window.
			topContainer.getLayoutParams().height = (int)(LayoutUtils.getWindowHeight(context)/1.5f);
			topContainer.getLayoutParams().width = LayoutUtils.getWindowWidth(context)-30;

			LinearLayout topTap= findViewById(R.id.topTap);
			topTap.getLayoutParams().width=LayoutUtils.getWindowWidth(context)-30;

			innerContainer = findViewById(R.id.editorInnerContainer);

			findViewById(R.id.doneButton).setOnClickListener(this);
			findViewById(R.id.cancelButton).setOnClickListener(this);
			cameraimageBtn=findViewById(R.id.imageicon);
			historyBtn=findViewById(R.id.history);
			drawingBtn=findViewById(R.id.drawingicon);
			textBtn=findViewById(R.id.textimage);

			cameraimageBtn.setOnClickListener(this);
			historyBtn.setOnClickListener(this);
			drawingBtn.setOnClickListener(this);
			textBtn.setOnClickListener(this);
			// The text tab is the initial one, so its icon is marked active and its editor is
			// built here.
			textBtn.setImageResource(R.drawable.text_active);
			addTextView();
		} 
		/**
		 * Resets all four tab icons to their normal images; callers then set the chosen tab's
		 * active icon, so that call has to come after this one.
		 */
		private void unSelectBtn(){
			cameraimageBtn.setImageResource(R.drawable.image_icon);
			textBtn.setImageResource(R.drawable.text_icon);
			historyBtn.setImageResource(R.drawable.history_icon);
			drawingBtn.setImageResource(R.drawable.draw_icon);
		}
		@Override
		public void show() {
			super.show();
		}
		/**
		 * Brush buttons map to sizes 40, 30 and 15 (button 3, the default shown as active), and
		 * the eraser uses 30. Each handler also restores the other three backgrounds to their
		 * normal images.
		 */
		public void addDrawingView(){
			// This value is not what Done relies on for drawings; invertAsysTask rereads blankness
			// from the DrawingView.
			isViewBlank=true;
			toastTxt="Plz draw something";
			bottomDoneLayout.setVisibility(View.VISIBLE);
			innerContainer.removeAllViews();
			View v=getLayoutInflater().inflate(R.layout.drawing_layout, null);
		    innerContainer.addView(v);
			view=findViewById(R.id.drawingView);
		    ((DrawingView)view).setBrushSize(15);
		  	final ImageButton brushSize2=findViewById(R.id.brushSize2);
		  	final ImageButton brushSize3=findViewById(R.id.brushSize3);
		  	final ImageButton eraser=findViewById(R.id.eraser);
		  	final ImageButton brushSize1=findViewById(R.id.brushSize1);
		  	brushSize3.setBackgroundResource(R.drawable.b3active);
		  	brushSize1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  	((DrawingView)view).setBrushSize(40);
					((DrawingView)view).normalPaint();
					brushSize2.setBackgroundResource(R.drawable.b2normal);
					brushSize1.setBackgroundResource(R.drawable.b1active);
					eraser.setBackgroundResource(R.drawable.erasernormal);
					brushSize3.setBackgroundResource(R.drawable.b3normal);
					
				}
			});
		  	brushSize2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  	((DrawingView)view).setBrushSize(30);
					((DrawingView)view).normalPaint();
					brushSize2.setBackgroundResource(R.drawable.b2active);
					brushSize1.setBackgroundResource(R.drawable.b1normal);
					eraser.setBackgroundResource(R.drawable.erasernormal);
					brushSize3.setBackgroundResource(R.drawable.b3normal);
				}
			});
		 	brushSize3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  	((DrawingView)view).setBrushSize(15);
					((DrawingView)view).normalPaint();
					brushSize2.setBackgroundResource(R.drawable.b2normal);
					brushSize1.setBackgroundResource(R.drawable.b1normal);
					eraser.setBackgroundResource(R.drawable.erasernormal);
					brushSize3.setBackgroundResource(R.drawable.b3active);
					
				}
			});

		 	eraser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  	((DrawingView)view).setBrushSize(30);
					((DrawingView)view).eraser();
					brushSize2.setBackgroundResource(R.drawable.b2normal);
					brushSize1.setBackgroundResource(R.drawable.b1normal);
					eraser.setBackgroundResource(R.drawable.eraseractive);
					brushSize3.setBackgroundResource(R.drawable.b3normal);
				}
			});

		}
		/**
		 * The done bar is hidden because tapping a thumbnail finishes at once. The tap decodes
		 * that file, passes it to the listener and dismisses, but only when a listener is set.
		 */
		public void addRecentView(){
			bottomDoneLayout.setVisibility(View.INVISIBLE);
			innerContainer.removeAllViews();
			View v=getLayoutInflater().inflate(R.layout.recent_layout, null);
		    innerContainer.addView(v);
			GridView gallery = findViewById(R.id.gridGallery);
			pathlist = BitmapUtils.getImageFromFolder(context,ConstantUtils.HidenFolderName,"recent","bin");
			// Reverses the helper's order, the same order whose first entry Done deletes when the
			// folder is full. An empty or null list leaves the grid without an adapter.
			if(pathlist != null)Collections.reverse(pathlist);
			if(pathlist != null && pathlist.size() > 0){
			gallery.setAdapter(new RecentGalleryAdapter(context, pathlist));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if(listener !=null){
					listener.onClickDone(BitmapUtils.decodeBitmapFromFile(pathlist.get(position)));
					dismiss();
					}
				}
			});
			}
		}
		/**
		 * Deletes the first size minus max entries of the list. Example: 13 paths with max 10
		 * deletes indices 0 to 2. The list itself is not modified.
		 */
		public void deleteImage(int max,ArrayList<String> list){
			if(list.size()>max){
				for (int i = 0; i < list.size()-max; i++) {
					SaveImage.deleteFile(list.get(i));
				}
			}
		}
		private void addTextView(){
			// Resetting the index keeps it in range of the freshly listed fonts.
			currentFontIndex = 0;
			toastTxt="Plz enter text";
			isViewBlank = true;
			try {
				fontFamily = context.getAssets().list("fonts");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			fontPath = "fonts/";
			bottomDoneLayout.setVisibility(View.VISIBLE);
			innerContainer.removeAllViews();
			View v=getLayoutInflater().inflate(R.layout.textimage_layout, null);
			innerContainer.addView(v);
			view=findViewById(R.id.textImageView);
			// The nested post defers the sizing until after queued layout work, so the view has
			// real dimensions. The view is then squared to its smaller side; for example 600x400
			// becomes 400x400.
			view.post(new Runnable() {
				@Override
				public void run() {
					view.post(new Runnable() {
						@Override
						public void run() {
							int width = view.getWidth();
							int height = view.getHeight();
							if(width >height)width = height;
							view.getLayoutParams().height =width;
							view.getLayoutParams().width =width;
							RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)view.getLayoutParams();
							p.setMargins(0,0,0,0);
							view.requestLayout();
							view.invalidate();
						}
					});
				}
			});

			EditText editText = findViewById(R.id.editText);
			editText.setOnEditorActionListener(new DoneOnEditorActionListener());
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// Every edit re-renders the whole text at size 100 in black with the selected
					// font and centres it in a square bitmap. Clearing the field makes the view
					// count as blank again.
					text = s.toString();
					Bitmap bitmap = TextOnBitmap.textAsWrappedBitmap(context, text, 100,Color.BLACK, "fonts/"+fontFamily[currentFontIndex]);
					bitmap = createSquareBitmapInCentre(bitmap);
					((ImageView)view).setImageBitmap(bitmap);
					isViewBlank = text.length() == 0;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			Spinner spinner=findViewById(R.id.spinner1);
			CustomArrayAdapter spinnerArrayAdapter =	new CustomArrayAdapter(context, fontFamily,fontFamily,fontPath);
			spinner.setAdapter(spinnerArrayAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedView,
						int position, long id) {
					// Changing the font re-renders the text already typed, which is kept in the
					// text field for this reason.
					currentFontIndex = position;
					Bitmap bitmap = TextOnBitmap.textAsWrappedBitmap(context,text, 100,Color.BLACK, "fonts/"+fontFamily[currentFontIndex]);
					bitmap = createSquareBitmapInCentre(bitmap);
					((ImageView)view).setImageBitmap(bitmap);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		/**
		 * Pastes the bitmap centred onto a transparent square whose side is the larger dimension.
		 * Example 300x100: a 300x300 square with the bitmap at (0, 150-50=100). Example 80x200: a
		 * 200x200 square, padding 120, drawn at (60, 0). Halves use integer division.
		 */
		private Bitmap createSquareBitmapInCentre(Bitmap bitmap){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int padding =0;
			Bitmap dst = null;
			if(width >height){
				dst = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
				padding =0;
			}else{
				dst = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
				padding =height -width;
			}
			Canvas canvas = new Canvas(dst);
			canvas.drawBitmap(bitmap, padding/2, (dst.getHeight()/2)-(height/2), null);
			return dst;
		}
		private void addCameraEditorView(){
			// These are the fragment's fields. Clearing them means invert and the seek bars do
			// nothing until a new photo is cropped.
			bitmap = null;
			red = 0.2989f;green =0.5870f;blue = 0.114f;
			isViewBlank=true;
			isInvert = false;
			toastTxt="Plz Select Image";
			bottomDoneLayout.setVisibility(View.VISIBLE);
			innerContainer.removeAllViews();
			View v=getLayoutInflater().inflate(R.layout.cameraimage_layout, null);
			innerContainer.addView(v);
			view=findViewById(R.id.cameraImageView);
			view.post(new Runnable() {
				@Override
				public void run() {
					int width = view.getWidth();
					int height = view.getHeight();
					if(width >height)width = height;
					view.getLayoutParams().height =width;
					view.getLayoutParams().width =width;
					RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)view.getLayoutParams();
					p.setMargins(0,0,0,0);
					view.requestLayout();
					view.invalidate();
				}
			});
			ImageButton cameraimage=findViewById(R.id.camerabtn);
			ImageButton gallery =findViewById(R.id.gallerybtn);
			ImageButton invert=findViewById(R.id.invert);
			invert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					isInvert = !isInvert;
					if(bitmap !=null){
						((ImageView)view).setImageBitmap(createBlackAndWhite(isInvert,bitmap,red,green,blue));
					}else Toast.makeText(getActivity(), "plz select image first for inverting color", Toast.LENGTH_SHORT).show();
				}
			});
			// The capture goes to Pic.jpg in external storage with request code 15. The gallery
			// pick below uses code 11, and both results reach the fragment's onActivityResult.
			cameraimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File f=new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
					Intent cameraintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,ShareImage.fileUri(getActivity(), f));
					startActivityForResult(cameraintent, 15);

				}
			});


			gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent gallaryintent=new Intent(Intent.ACTION_PICK);
					gallaryintent.setType("image/*");
					startActivityForResult(gallaryintent, 11);
				}
			});
			SeekBar redSeekBar = findViewById(R.id.seekbar1);
			SeekBar greenSeekBar = findViewById(R.id.seekbar2);
			// Weights are applied only when the thumb is released, so each drag triggers one
			// full-image rethreshold, not one per progress step.
			redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					red = adjust(seekBar.getProgress());
					if(bitmap !=null){
						((ImageView)view).setImageBitmap(createBlackAndWhite(isInvert,bitmap,red,green,blue));
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}
			});
			greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					green = adjust(seekBar.getProgress());
					if(bitmap !=null){
						((ImageView)view).setImageBitmap(createBlackAndWhite(isInvert,bitmap,red,green,blue));
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}
			});
		}
		/**
		 * Maps seek-bar progress 0 to 100 linearly onto start..end. Example: 40 gives 0.15 + 0.4 *
		 * 0.85 = 0.49.
		 */
		public float adjust(int progress){
			float r = progress/100f;
			return start+ r*(end-start);
		}
		/**
		 * Used for the drawing tab only. It shows a non-cancellable spinner, captures and
		 * colour-inverts the view off the UI thread, then on the UI thread either returns and
		 * saves the result or shows toastTxt.
		 */
		public class invertAsysTask extends AsyncTask<Void, Void, Void> {
			ProgressDialog progDailog;
			Bitmap shapeBitmap=null;
			@Override
			protected void onPreExecute() {
				progDailog = new ProgressDialog(activity,R.style.MyTheme);
				progDailog.setMessage("Loading...");
				progDailog.setIndeterminate(false);
				progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDailog.setCancelable(false);
				progDailog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				shapeBitmap =  invert(BitmapUtils.TakeShotOfView(view));					
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Blankness is read from the DrawingView here rather than kept up to date while
				// drawing; the cast holds because this task is started only when view is a
				// DrawingView.
				isViewBlank=!((DrawingView)view).isNotBlank();
				if(!isViewBlank){
					// Listener is non-null, since onClick starts this task only after checking it.
					listener.onClickDone(shapeBitmap);
					try {
						pathlist = BitmapUtils.getImageFromFolder(context,ConstantUtils.HidenFolderName,"recent","bin");
						// Example: with 10 files present, the first is deleted and one is saved,
						// leaving 10. Only one file is removed per save. Exceptions are caught, so
						// a failed save still dismisses the dialog.
						if(pathlist.size()>=maxRecent)SaveImage.deleteFile(pathlist.get(0));

						SaveImage.saveTemporaryImageWithTime(context,shapeBitmap,"recent", ConstantUtils.HidenFolderName+"/recent", "bin", Bitmap.CompressFormat.PNG, 100, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismiss();
				}
				else{
					Toast.makeText(context, toastTxt,Toast.LENGTH_SHORT).show();
				}
				progDailog.dismiss();
				super.onPostExecute(result);
			}

		}
		/**
		 * Done does nothing without a listener. Drawings go through invertAsysTask; the text and
		 * photo tabs capture the view synchronously without inverting, then notify the listener,
		 * save to recent and dismiss, in that order.
		 */
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.doneButton:
				if(listener!=null){
					if(view instanceof DrawingView){
						new invertAsysTask().execute();
					}
					else{
						Bitmap shapeBitmap = BitmapUtils.TakeShotOfView(view);	
						if(!isViewBlank){
							listener.onClickDone(shapeBitmap);
							try {
								pathlist = BitmapUtils.getImageFromFolder(context,ConstantUtils.HidenFolderName,"recent","bin");
								if(pathlist.size()>=maxRecent)SaveImage.deleteFile(pathlist.get(0));
								SaveImage.saveTemporaryImageWithTime(context,shapeBitmap,"recent", ConstantUtils.HidenFolderName+"/recent", "bin", Bitmap.CompressFormat.PNG, 100, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismiss();
						}
						else Toast.makeText(context,toastTxt, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.cancelButton:
				// Cancel always dismisses, and the listener is told only when one is set.
				if(listener!=null)listener.onClickCancel();
				dismiss();
				break;

			case R.id.imageicon:
    // The upgrade prompt opens on top, but the photo editor is still built beneath it whether or
    // not the user buys.
    if(!AppPremium.isCustomShapePurchased(activity)) premiumDialogBox();
				addCameraEditorView();
				unSelectBtn();
				cameraimageBtn.setImageResource(R.drawable.image_active);
				break;
			case R.id.textimage:
				addTextView();
				unSelectBtn();
				textBtn.setImageResource(R.drawable.text_active);
				break;
			case R.id.drawingicon:
    // Same as the photo tab: the prompt is shown, yet the drawing editor still loads.
    if(!AppPremium.isCustomShapePurchased(activity)) premiumDialogBox();
				addDrawingView();
				unSelectBtn();
				drawingBtn.setImageResource(R.drawable.draw_active);
				break;
			case R.id.history:
				addRecentView();
				unSelectBtn();
				historyBtn.setImageResource(R.drawable.history_active);
				break;
			default:
				break;
			}

		}
		/**
		 * On the keyboard's Done action it hides the soft keyboard and consumes the event; any
		 * other action returns false so default handling continues.
		 */
		class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		}

	}
	/**
	 * Callback for the dialog's result: onClickDone receives the finished shape bitmap, and
	 * onClickCancel is called when Cancel is pressed.
	 */
	public interface onShapeEditorLister{
		public void onClickDone(Bitmap b);
		public void onClickCancel();
	}
	/**
	 * Must be called before a camera or drawing tab is opened without the purchase, because
	 * premiumDialogBox reads both fields.
	 */
	public void setPurchaseArgs(PurchaseFlow flow,ArrayList<PurchaseDetails> purchaseDetails){
       this.flow = flow;
       this.purchaseDetails = purchaseDetails;      
	}
	/**
	 * Linear map from progress 0 to 100 onto min..max. Example: progress 50 with min 0.15 and max
	 * 1.0 gives 0.85 * 50 / 100 + 0.15 = 0.575.
	 */
	public float adjust(int progress, float min, float max){
		return (max-min)*progress/100f+min;
	}
}
