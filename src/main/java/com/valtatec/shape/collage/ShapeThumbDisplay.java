/*
 * Drives a sliding panel that lists shape categories in a horizontal strip and shows each
 * category's downloaded shape files in a grid. CategoriesParsingAsys fills listShapeCategory, the
 * strip's adapter and api_key from a cached JSON file, or from mainURL when no cache exists, and
 * the later downloads depend on those values. Picking a category does one of three things: it
 * shows the category's local files, offers the download button, or reattaches the single progress
 * bar to a download already running. Downloads live in the host activity's listAsys map, keyed by
 * the category position as a string, so the activity must be a ShapeCollageActivity. A tap on a
 * grid item is passed to the registered onClickShapeThumbListner with the file path and its index.
 */
package com.valtatec.shape.collage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hori.HorizontalAdapter;
import com.hori.HorizontalGallery;
import com.hori.OnCustomListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.AnimationUtil;
import com.utils.ConnectionDetector;
import com.utils.ConstantUtils;
import com.utils.CustomProgressbar;
import com.utils.FileUtils;
import com.utils.GetDirectoryList;
import com.utils.JsonParsingAsys;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.ServiceHandler;
import com.utils.ShapeAdapter;
import com.utils.ShapeCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one shared progress bar and one set of download and cancel buttons, which at any moment
 * reflect only the category at currentIndexHorizontalView.
 */
public class ShapeThumbDisplay implements View.OnClickListener {

	RelativeLayout toplayout;
	ImageLoader imageLoader;
	HorizontalGallery horiListView;
	GridView gridview;
	HorizontalAdapter adpter;
	Activity activity;
	ConnectionDetector internet;
	onClickShapeThumbListner listner;
	RelativeLayout layout;
	Button downloadButton, cancelButton;
	Button refreshButton;
	ArrayList<ShapeCategory> listShapeCategory;
	CustomProgressbar progressbar;
	public String mainURL = "https://shapes.example/categories.json";
	/**
	 * Stays null until a category JSON has been parsed, and is then handed to every
	 * JsonParsingAsys created by onClickDownloadButton.
	 */
	public String api_key = null;
	/**
	 * Name of the cached category JSON in the hidden folder; onPostExecute deletes this file when
	 * it yields no categories.
	 */
	public String CATEGORY_FILE_NAME = "shapeCollageXmlFile";
	public Boolean isHoriGalleryVisiable = false;
	/**
	 * The selected strip position. The download and cancel buttons act on this index, so it must
	 * change before those buttons are used for another category.
	 */
	int currentIndexHorizontalView = 0;

	public interface onClickShapeThumbListner {
		public void onClickShapeThumb(String filePath, int index);
	}

	/**
	 * The layout must contain every view id looked up below. The panel starts invisible and
	 * becomes visible through show().
	 */
	public ShapeThumbDisplay(Activity activity, RelativeLayout layout) {
		toplayout = layout;
		this.activity = activity;
		initImageLoader();
		// A tap on the outer layout, outside its child views, closes the panel.
		toplayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				isHoriGalleryVisiable = false;
			}
		});
		this.layout = toplayout.findViewById(R.id.horizantalViewLayout);
		// The strip panel takes 40% of the window height; for example, a 1000 px window gives a
		// 400 px panel.
		this.layout.getLayoutParams().height = (int) (LayoutUtils.getWindowHeight(activity) / 2.5f);
		gridview = toplayout.findViewById(R.id.gridGallery);
		progressbar = toplayout.findViewById(R.id.downloadprogressBar);
		progressbar.setVisibility(View.INVISIBLE);
		horiListView = toplayout.findViewById(R.id.horizantalView);
		horiListView.setHorizontalScrollBarEnabled(false);
		internet = new ConnectionDetector(this.activity);
		listShapeCategory = new ArrayList<ShapeCategory>();
		downloadButton = toplayout.findViewById(R.id.downloadButton);
		downloadButton.setVisibility(View.INVISIBLE);
		downloadButton.setOnClickListener(this);
		cancelButton = toplayout.findViewById(R.id.cancelDownload);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(View.INVISIBLE);
		refreshButton = toplayout.findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);
		horiListView.setCustomClickListner(new OnCustomListener() {
			@Override
			public void onItemClick(View view, int position) {
				currentIndexHorizontalView = position;
				adpter.setSelectedPosition(position);
				// Setting the adapter again redraws the strip so the new selected position is
				// highlighted.
				horiListView.setAdapter(adpter);
				// detach the progress bar from every running download
				for (Map.Entry<String, JsonParsingAsys> entry : ((ShapeCollageActivity) ShapeThumbDisplay.this.activity).listAsys.entrySet()) {
					JsonParsingAsys value = entry.getValue();
					value.setProgressBar(null);
				}
				// The key is the position as text, for example 3 becomes "3", which matches the
				// key onClickDownloadButton stores.
				JsonParsingAsys asys = ((ShapeCollageActivity) ShapeThumbDisplay.this.activity).listAsys.get(position + "");
				if (asys == null) {
					progressbar.setVisibility(View.INVISIBLE);
					cancelButton.setVisibility(View.INVISIBLE);
					// Lists the category's files with the "bin" extension in the hidden folder; an
					// empty list means nothing is downloaded yet.
					final ArrayList<String> pathlist = getImageFromFolder(listShapeCategory.get(position).getCategoryName(), "bin");
					if (pathlist.size() > 0) {
						downloadButton.setVisibility(View.INVISIBLE);
						gridview.setVisibility(View.VISIBLE);
						ShapeAdapter adp = new ShapeAdapter(ShapeThumbDisplay.this.activity, imageLoader, pathlist);
						gridview.setAdapter(adp);
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// This position shadows the strip position and indexes into pathlist,
							// the grid's own data.
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								if (listner != null) {
									listner.onClickShapeThumb(pathlist.get(position), position);
								}
							}
						});
					} else {
						downloadButton.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.INVISIBLE);
					}
				} else {
					// A download is running for this category, so the bar is reattached and seeded
					// with the task's current and maximum progress instead of starting at zero.
					asys.setProgressBar(progressbar);
					gridview.setVisibility(View.INVISIBLE);
					int maxProgress = asys.getMaxProgessValue();
					int currentProgress = asys.getProgressValue();
					progressbar.setMax(maxProgress);
					progressbar.setProgress(currentProgress);
					progressbar.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		toplayout.setVisibility(View.INVISIBLE);
	}

	public void setOnClickeOnShapeThumb(onClickShapeThumbListner listen) {
		listner = listen;
	}

	public void onClickOnRefresh() {
		new CategoriesParsingAsys(mainURL).execute();
	}

	/**
	 * Starts a background download for the category at position. It shows a toast instead when
	 * there is no connection.
	 */
	public void onClickDownloadButton(final int position) {
		if (internet.isConnectingToInternet()) {
			downloadButton.setVisibility(View.INVISIBLE);
			final JsonParsingAsys asys = new JsonParsingAsys(activity, "bin", ConstantUtils.HidenFolderName,
					"/" + listShapeCategory.get(position).getCategoryName(), listShapeCategory.get(position).getUrlName(), api_key);
			asys.setProgressBar(progressbar);
			progressbar.setProgress(0);
			progressbar.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			((ShapeCollageActivity) ShapeThumbDisplay.this.activity).listAsys.put(position+"", asys);
			// The thread pool executor lets downloads for several categories run at the same time
			// instead of one after another.
			asys.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			asys.setonCompleteListener(new JsonParsingAsys.OnCompleteListener() {
				@Override
				public void onCompleteDownloading(boolean status) {
					((ShapeCollageActivity) ShapeThumbDisplay.this.activity).listAsys.remove(position + "");
					// The panel shows another category now: it is left as it is.
					if (position != currentIndexHorizontalView) return;
					// The folder is scanned again so the grid shows whatever the task managed to
					// save.
					final ArrayList<String> pathlist = getImageFromFolder(listShapeCategory.get(position).getCategoryName(), "bin");
					// Order matters: any finish (status is the cancel flag) first restores the
					// download button, and the block below hides it again once files exist.
					if (progressbar != null) {
						progressbar.setVisibility(View.INVISIBLE);
						cancelButton.setVisibility(View.INVISIBLE);
						downloadButton.setVisibility(View.VISIBLE);
					}
					// With files present the panel switches to the grid, and the strip is
					// refreshed with this position selected.
					if (pathlist.size() > 0 && gridview != null) {
						gridview.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.INVISIBLE);
						progressbar.setVisibility(View.INVISIBLE);
						cancelButton.setVisibility(View.INVISIBLE);
						adpter.setSelectedPosition(position);
						adpter.notifyDataSetChanged();
						horiListView.setAdapter(adpter);
						ShapeAdapter adp = new ShapeAdapter(ShapeThumbDisplay.this.activity, imageLoader, pathlist);
						gridview.setAdapter(adp);
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								if (listner != null)
									listner.onClickShapeThumb(pathlist.get(position), position);
							}
						});
					}
				}
			});
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.noInternetConnectin), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Categories are fetched only while the list is empty; after that, reopening the panel reuses
	 * the loaded list.
	 */
	public void show() {
		if (listShapeCategory.size() == 0) {
			new CategoriesParsingAsys(mainURL).execute();
		}
		toplayout.setVisibility(View.VISIBLE);
		AnimationUtil.SequenceRightToPositionAnim(layout, 300, 20);
	}

	public void dismiss() {
		isHoriGalleryVisiable = false;
		AnimationUtil.SequenceLeftToPositionAnim(layout, 350, 20, toplayout);
	}

	/**
	 * Configures the process-wide ImageLoader singleton. RGB_565 uses 2 bytes per pixel instead of
	 * ARGB_8888's 4, and WeakMemoryCache lets the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration imgLoaderConfig = new ImageLoaderConfiguration.Builder(activity)
				.defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imgLoaderConfig);
	}

	/**
	 * Returns only the direct child directories of the named folder; nested folders and plain
	 * files are skipped.
	 */
	public ArrayList<File> getSubFolder(String maiFolderName) {
		File file = GetDirectoryList.getDirectory(activity, "/" + maiFolderName);
		ArrayList<File> listName = new ArrayList<File>();
		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				listName.add(f);
			}
		}
		return listName;
	}

	/**
	 * Resolves the category folder inside the hidden folder and delegates to the File overload.
	 */
	public ArrayList<String> getImageFromFolder(String categoryName, String extention) {
		File file = GetDirectoryList.getDirectory(activity, "/" + ConstantUtils.HidenFolderName);
		return getImageFromFolder(new File(file, categoryName), extention);
	}

	public ArrayList<String> getImageFromFolder(File file, final String extention) {
		ArrayList<String> listName = new ArrayList<String>();
		String[] fileList = GetDirectoryList.getFileList(file, extention);
		// A null file list, for example when the folder does not exist, gives an empty list, so
		// callers only need to check size().
		if (fileList == null) {
			return listName;
		}
		for (int i = 0; i < fileList.length; i++) {
			// Each entry becomes a full path, for example folder "/x/cat" and file "a.bin" give
			// "/x/cat/a.bin".
			listName.add(file.getAbsolutePath() + "/" + fileList[i]);
		}
		return listName;
	}

	@Override
	public void onClick(View v) {
		// The refresh, download and cancel buttons share this listener; the download and cancel
		// actions use the selected strip position.
		switch (v.getId()) {
		case R.id.refresh:
			onClickOnRefresh();
			break;
		case R.id.downloadButton:
			onClickDownloadButton(currentIndexHorizontalView);
			break;
		case R.id.cancelDownload:
			JsonParsingAsys asys = ((ShapeCollageActivity) ShapeThumbDisplay.this.activity).listAsys.get(currentIndexHorizontalView + "");
			if (asys != null) {
				// cancelTask() is called on the task and cancel(true) is also requested, which may
				// interrupt its worker thread if it is running.
				asys.cancelTask();
				asys.cancel(true);
			}
			break;
		}
	}

	/**
	 * Loads the category list off the UI thread. It collects results into its own list and
	 * publishes them in onPostExecute, so listShapeCategory is only changed on the UI thread.
	 */
	public class CategoriesParsingAsys extends AsyncTask<Void, Void, Void> {
		String url = null;
		ProgressDialog mProgressDialog;
		// filled by the worker thread, handed to the panel on the UI thread
		ArrayList<ShapeCategory> categories = new ArrayList<ShapeCategory>();

		public CategoriesParsingAsys(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage("loading data...");
			// Setting the dialog as cancelable only lets the user dismiss it; the task keeps
			// running.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			// Cleared on the UI thread; onPostExecute adds the new categories.
			listShapeCategory.clear();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// use the cached category list first, fetch it only when missing
			String jsonStr = FileUtils.readFromFile(activity, ConstantUtils.HidenFolderName, CATEGORY_FILE_NAME);
			// An existing cache always wins, so a refresh re-reads the cached file and only goes
			// to the network once that file is missing.
			if (jsonStr == null) {
				if (internet.isConnectingToInternet()) {
					ServiceHandler sh = new ServiceHandler();
					jsonStr = sh.makeServiceCall(url, 1, null);
					if (jsonStr == null) {
						// If the network call returns null, the cache is read once more as a
						// fallback.
						jsonStr = FileUtils.readFromFile(activity, ConstantUtils.HidenFolderName, CATEGORY_FILE_NAME);
					} else if (jsonStr.length() > 0) {
						// Only non-empty responses are cached, so an empty body never replaces the
						// file.
						FileUtils.writeToFile(jsonStr, activity, ConstantUtils.HidenFolderName, CATEGORY_FILE_NAME);
						Log.d("ShapeThumbDisplay", "cached " + CATEGORY_FILE_NAME);
					}
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, activity.getResources().getString(R.string.noInternetConnectin), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// api_key is read before the categories, so a missing key throws straight to
					// the catch and leaves categories empty. A failure partway through the array
					// keeps the entries already added.
					api_key = jsonObj.getString("api_key");
					JSONArray categoryArray = jsonObj.getJSONArray("categories");
					for (int i = 0; i < categoryArray.length(); i++) {
						JSONObject obj = categoryArray.getJSONObject(i);
						ShapeCategory category = new ShapeCategory();
						category.setCategoryName(obj.getString("name"));
						category.setUrlName(obj.getString("url"));
						categories.add(category);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// The categories are appended to the cleared shared list on the UI thread, and a new
			// adapter is built over them.
			listShapeCategory.addAll(categories);
			adpter = new HorizontalAdapter(activity, listShapeCategory);
			horiListView.setAdapter(adpter);
			// No categories means the fetch or the parse failed. The refresh button is shown so
			// the user can try again.
			if (listShapeCategory.size() <= 0) {
				// drop the unusable cached file so a refresh fetches it again
				String file = SaveImage.getFilePathIFExist(activity, CATEGORY_FILE_NAME, "txt", ConstantUtils.HidenFolderName);
				if (file != null) {
					SaveImage.deleteFile(file);
				}
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				refreshButton.setVisibility(View.INVISIBLE);
				// With at least one category loaded, position 0 is passed to the strip's
				// setEventToListener.
				horiListView.setEventToListener(0);
			}
			super.onPostExecute(result);
		}
	}
}
