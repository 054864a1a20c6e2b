/*
 * Works in two stages. doInBackground fetches the built posts URL through ServiceHandler and fills
 * frameUrlList. onPostExecute then starts downloadImage, whose Ion callback advances index and
 * calls downloadImage again until the list is done. onCancelled and cancelTask set
 * isDownloadingCancel, which the next downloadImage call turns into deleting the target folder.
 * The end of the chain, an empty result and onCancelled each report to OnCompleteListener with
 * that flag and hide the progress bar on the UI thread.
 */
package com.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a Tumblr blog's posts in the background and collects one photo URL per photo. After
 * onPostExecute it downloads them one at a time with Ion as "shape<index>.<extension>" into
 * mainFolder + subFolder.
 */
public class JsonParsingAsys extends AsyncTask<Void, Integer, Void> {
    final String TumblrStartUrl = "http://api.tumblr.com/v2/blog/";

    final String TumblrEndUrl = ".tumblr.com/posts?api_key=";

    // created with the task: onCancelled aborts it even when the task was cancelled before it ran
    ServiceHandler sh = new ServiceHandler();
    Activity activity;
    CustomProgressbar progressbar;
    OnCompleteListener listner;
    String url;
    String mainFolder, subFolder;
    String extension = null;
    Bitmap bitmap;
    /**
     * Written on the UI thread by each download callback and read through the getters. The max is
     * the URL count, and the value is the number of files handled so far.
     */
    int maxProgessValue = 0, progressValue = 0;

    ArrayList<String> frameUrlList = new ArrayList<>();
    /**
     * Position of the current download; reset to 0 by onPostExecute and advanced by each callback.
     */
    int index = 0;
    /**
     * Set by cancelTask or onCancelled and checked at the start of each downloadImage call.
     */
    boolean isDownloadingCancel = false;
    Future<File> currentdownloadingFile;

    public JsonParsingAsys(Activity activity, String extension, String mainFolder, String subFolder, String blogName, String APIKey) {
        super();
        this.activity = activity;
        this.mainFolder = mainFolder;
        this.subFolder = subFolder;
        // The URL is TumblrStartUrl, then the blog name, then TumblrEndUrl, then the key, with
        // nothing inserted between them.
        this.url = TumblrStartUrl + blogName + TumblrEndUrl + APIKey;
        this.extension = extension;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public int getMaxProgessValue() {
        return maxProgessValue;
    }

    public void setProgressBar(CustomProgressbar progressbar) {
        this.progressbar = progressbar;
    }

    public void setonCompleteListener(OnCompleteListener listner) {
        this.listner = listner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected Void doInBackground(Void... params) {
        // A null result leaves frameUrlList empty, so onPostExecute reports completion with no
        // downloads.
        String jsonStr = sh.makeServiceCall(url, 1, null);

        if (jsonStr != null) {
            // Any JSONException ends parsing at that point, for example a post without photos or a
            // photo with fewer than two alt_sizes. URLs added before it are kept and downloaded.
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject response = jsonObj.getJSONObject("response");
                JSONArray posts = response.getJSONArray("posts");
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);
                    JSONArray photos = post.getJSONArray("photos");

                    for (int j = 0; j < photos.length(); j++) {
                        JSONObject photo = photos.getJSONObject(j);
                        JSONArray altSizes = photo.getJSONArray("alt_sizes");
                        // Index 1 takes the second entry of alt_sizes for every photo.
                        JSONObject altSize = altSizes.getJSONObject(1);

                        String frameUrl = altSize.getString("url");

                        frameUrlList.add(frameUrl);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        return null;
    }

    // Downloads the files one after another, starting at index
    public void downloadImage(final ArrayList<String> fileList) {


        // When the flag is clear, fetches fileList.get(index) into shape<index>.<extension> under
        // mainFolder + subFolder; for example, index 2 with extension png writes shape2.png.
        if (!isDownloadingCancel) {
            currentdownloadingFile = Ion.with(activity).load(fileList.get(index))
                    .progressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                        }
                    })
                    .write(SaveImage.getFile(activity, "shape" + index, extension, mainFolder + subFolder)).setCallback(new FutureCallback<File>() {

                @Override
                public void onCompleted(Exception e, File file) {
                    if (progressbar != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                maxProgessValue = frameUrlList.size();
                                progressValue = index + 1;
                                progressbar.setMax(frameUrlList.size());
                                progressbar.setProgress(index + 1);
                            }
                        });
                    }

                    // The callback does not look at e, so a failed file still counts and the chain
                    // moves on to the next index.
                    index++;
                    // The next call starts only from this callback, which keeps the downloads
                    // serial. For example, with 3 URLs, index goes 0, 1, 2, and the third callback
                    // makes it 3 and ends the chain.
                    if (index != fileList.size()) {
                        downloadImage(fileList);
                    } else {
                        if (listner != null) {
                            // The listener is called directly on the callback's thread; only the
                            // progress bar work is posted to the UI thread.
                            listner.onCompleteDownloading(isDownloadingCancel);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressbar != null)
                                        progressbar.setVisibility(View.INVISIBLE);
                                }
                            });

                        }
                    }
                }
            });
        } else {
            // Cancelled branch: removes the whole download folder, with every file saved so far,
            // before reporting true.
            File f = SaveImage.getDirectory(activity, mainFolder, subFolder);
            if (f != null)
                SaveImage.deleteDirectory(f);

            if (listner != null) {
                listner.onCompleteDownloading(isDownloadingCancel);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressbar != null)
                            progressbar.setVisibility(View.INVISIBLE);
                    }
                });

            }
        }


    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // AsyncTask skips onPostExecute after a cancel, so this runs only for a task that finished
        // normally.
        if (frameUrlList.size() > 0) {
            index = 0;
            downloadImage(frameUrlList);
        } else {
            if (listner != null)
                listner.onCompleteDownloading(isDownloadingCancel);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressbar != null)
                        progressbar.setVisibility(View.INVISIBLE);
                }
            });

        }

    }


    @Override
    protected void onCancelled(Void aVoid) {
        // The default AsyncTask implementation calls the no-argument onCancelled, which holds the
        // cancel work.
        super.onCancelled(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        isDownloadingCancel = true;

        sh.abort();

        if (listner != null)
            listner.onCompleteDownloading(isDownloadingCancel);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressbar != null)
                    progressbar.setVisibility(View.INVISIBLE);
            }
        });


    }

    public void cancelTask() {
        // Only sets the flag and cancels the current Ion future; the folder is deleted if
        // downloadImage runs again.
        isDownloadingCancel = true;
        if (currentdownloadingFile != null && !currentdownloadingFile.isCancelled())
            currentdownloadingFile.cancel();
    }

    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream, and the finally disconnects, whether
                // decoding succeeds or not. decodeStream gives null for data it cannot decode, and
                // an IOException also yields null.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public interface OnCompleteListener {
        /**
         * The argument is true when the work ended through cancellation.
         */
        void onCompleteDownloading(boolean isDownloadingCancel);
    }
}
