/*
 * Finds every image in the device's external media store and shows them in a two-column grid, or
 * shows an empty-state view when there are none. onCreateView inflates the layout and calls
 * getImageFiles with the host activity, which turns each media row's data path into a File. When
 * that list has entries, it is given to GalleryImages_Adapter and then sorted in place, newest day
 * first. The fields keep the inflated views and the list after the view is built.
 */
package com.welberia.shareall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Images_Fragment extends Fragment {

    public View rootView;
    /**
     * The list built by getImageFiles; this same instance goes to the adapter and is then sorted
     * in place.
     */
    public ArrayList<File> imageFiles;
    public TextView empty,counting;


    public RecyclerView recyclerView;

    public Images_Fragment() {
    }

    /**
     * Only delegates to Fragment's own implementation and adds no behaviour.
     */
    @Override
    @NonNull
    public LiveData<LifecycleOwner> getViewLifecycleOwnerLiveData() {
        return super.getViewLifecycleOwnerLiveData();
    }

    /**
     * Builds one File per row of the external images table, using the DATA column as the path. No
     * selection or sort order is passed, so every row comes back in the provider's default order.
     * A table with no rows yields an empty list.
     */
    public final ArrayList<File> getImageFiles(Activity activity) {
        ArrayList<File> files = new ArrayList<>();
        Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = activity.getContentResolver().query(allImagesuri, projection, null, null, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the projection lacks the
            // column, rather than returning -1.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int column_index_folder_name = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(column_index_data);
                files.add(new File(absolutePathOfImage));
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws part way
            // through.
            cursor.close();
        }
        return files;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
   /* Initializing all the resources*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_images_, container, false);
        // initialization views/Widgets-----
        recyclerView = rootView.findViewById(R.id.galryrecycler);
        empty = rootView.findViewById(R.id.empty);
        imageFiles = getImageFiles(getActivity());
        // A non-empty list gets the grid; an empty one falls to the else branch and shows the
        // empty text instead.
        if(imageFiles.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            GalleryImages_Adapter adapter = new GalleryImages_Adapter(imageFiles, getContext());
            recyclerView.setAdapter(adapter);
            // This grid manager replaces the linear one set a few lines earlier, so items are laid
            // out two per row.
            recyclerView.setLayoutManager(gridLayoutManager);
            // Each comparison formats both last-modified times as dd/MM/yyyy and parses them back,
            // which drops the time of day. Files changed on the same calendar day compare equal,
            // and Collections.sort is stable, so they keep the media store order.
            Collections.sort(imageFiles, new Comparator<File>() {
                public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                @Override
                @SuppressLint("NewApi")
                public int compare(File f1, File f2)
                {
                    try {
                        Date date1 = new Date(f1.lastModified());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String a= sdf1.format(date1);

                        Date date2 = new Date(f2.lastModified());
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String b= sdf2.format(date2);
                        // Comparing the second file's day to the first's gives descending order;
                        // e.g. f1 on 3 March and f2 on 5 March gives a positive result, so f2 is
                        // placed first.
                        return dateFormat.parse(b).compareTo(dateFormat.parse(a));

                    } catch (ParseException e) {
                        // Both strings come from the same pattern and locale that dateFormat
                        // parses, and the checked ParseException is rethrown unchecked.
                        throw new IllegalArgumentException(e);
                    }

                }
            });
        }else{
            // With no images, the recycler is removed from layout and the empty-state text is
            // shown in its place.
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }return rootView;
    }
}
