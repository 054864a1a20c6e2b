/*
 * Scans the public DCIM and Pictures folders once per view creation, builds a grid over the found
 * paths, and keeps a parallel ticked array indexed the same way. The adapter reads both lists to
 * draw each cell, and a tap flips one entry and repaints that cell directly. Confirm walks the
 * array by index to collect the chosen paths. The scan must finish before ticked is sized, because
 * a tap or bind at position n reads ticked[n] and imagePaths.get(n) together.
 */
package com.brarono.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.utils.BitmapUtils;
import com.valtatec.shape.collage.R;
import com.valtatec.shape.collage.ShapeCollageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the jpg, jpeg and png files under DCIM and Pictures (searched recursively) as a grid of
 * thumbnails. A tap ticks or unticks a photo; the confirm button hands the ticked paths, in grid
 * order, to the activity and brings back a new ShapeFragment.
 */
public class GalleryFragment extends Fragment {

    /** Background of a ticked cell; unticked cells are transparent. */
    private static final int TICK_COLOR = Color.rgb(0, 150, 255);

    /**
     * Set in onViewCreated. The adapter builds views with it, and confirmSelection writes the
     * result into it.
     */
    ShapeCollageActivity activity;
    /**
     * Index i here and ticked[i] describe the same photo, which is also grid position i.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    boolean[] ticked;
    /**
     * Thumbnail row height in pixels: 100 dp times the screen density, so a density of 2.0 gives
     * 200 px.
     */
    int cellSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (ShapeCollageActivity) getActivity();
        cellSize = (int) (100 * getResources().getDisplayMetrics().density);

        // The field outlives the view, so without this a second onViewCreated on the same instance
        // would list every photo twice.
        imagePaths.clear();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Sized only after both scans, so its length matches imagePaths. A fresh all-false array
        // means a recreated view starts with nothing ticked.
        ticked = new boolean[imagePaths.size()];

        TextView emptyText = view.findViewById(R.id.galleryEmptyText);
        emptyText.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);

        GridView grid = view.findViewById(R.id.galleryGrid);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                // Repaints only the tapped cell, so no notifyDataSetChanged is needed.
                ticked[position] = !ticked[position];
                showTick(cell, ticked[position]);
            }
        });

        Button confirm = view.findViewById(R.id.galleryConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * Adds every jpg, jpeg or png file below dir (any letter case), sorted by name within each
     * folder. A missing or unreadable folder adds nothing.
     */
    void collectImages(File dir) {
        // listFiles returns null for a missing folder, a plain file or an I/O error, which ends
        // this branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by path interleaves files and subfolders by name, and the recursion is
        // depth-first. For a.jpg, folder b and c.png the order is a.jpg, everything under b, then
        // c.png.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file);
            } else {
                // Lower-cased so that IMG_1.JPG matches too.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Stores the ticked paths in grid order and returns to a fresh ShapeFragment. With nothing
     * ticked it only shows a toast.
     */
    void confirmSelection() {
        ArrayList<String> selected = new ArrayList<String>();
        // Walking by index keeps grid order, not the order in which photos were ticked.
        for (int i = 0; i < ticked.length; i++) {
            if (ticked[i]) {
                selected.add(imagePaths.get(i));
            }
        }
        if (selected.isEmpty()) {
            Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity keeps the chosen paths as an array, and a new transaction is started for
        // the screen change.
        activity.listSelectedImagePath = selected.toArray(new String[selected.size()]);
        activity.changeScreen(new ShapeFragment(), activity.getSupportFragmentManager().beginTransaction());
    }

    void showTick(View cell, boolean isTicked) {
        cell.setBackgroundColor(isTicked ? TICK_COLOR : Color.TRANSPARENT);
        // Unticked cells are dimmed to 70% opacity, so the ticked ones stand out as well as being
        // coloured.
        cell.setAlpha(isTicked ? 1f : 0.7f);
    }

    /** One square thumbnail per path; the padding leaves room for the tick colour to show. */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Layout, scale type and padding are set only for a new view, because a recycled one
            // already has them.
            if (convertView == null) {
                imageView = new ImageView(activity);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Padding is in raw pixels, not dp, and the background colour shows through it as
                // a frame.
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            // Decodes on every bind. The sample size keeps both sides at least 100 px, so a
            // 4000x3000 photo is decoded at 250x187.
            imageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFile(imagePaths.get(position), 100, 100));
            // Must be reapplied each time, because a recycled cell may still carry another
            // position's tick colour.
            showTick(imageView, ticked[position]);
            return imageView;
        }
    }
}
