/*
 * Shows every video file listed in the external MediaStore in a two-column grid, with the count in
 * a label, or shows the empty label when there are none. getAllMedia gathers file paths through a
 * HashSet, which drops duplicates but leaves the order arbitrary. onCreateView then binds that
 * list to Gallery_Videoes_Adapter and sorts the same list in place by last-modified day, newest
 * first.
 */
package com.welberia.shareall;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import java.util.HashSet;
import java.util.Locale;

public class Videoes_Fragment extends Fragment {

    public static TextView counting;
    public ArrayList<File> mediaFiles = new ArrayList<>();
    public View rootView;
    public RecyclerView videoRecycler;
    public TextView sizeText,empty;


    public Videoes_Fragment() {
        // Required empty public constructor
    }
    /**
     * Any exception, including a null cursor or a cursor with no rows where getString then fails,
     * is printed and the paths gathered so far are returned, so the caller gets an empty list
     * rather than an error.
     */
    public ArrayList<File> getAllMedia() {
        HashSet<File> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                videoItemHashSet.add(file);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(videoItemHashSet);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_videoes_, container, false);

        videoRecycler=rootView.findViewById(R.id.videorcy);
        sizeText=rootView.findViewById(R.id.sizeing);
        empty=rootView.findViewById(R.id.empty);




        mediaFiles=getAllMedia();
        Log.d("sizevide","onCreateView: "+mediaFiles.size());
        // A size of zero, which also covers a failed query, takes the empty-label branch.
        if (mediaFiles.size()>0){
            empty.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
            videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            String c = String.valueOf(mediaFiles.size());
            Log.d("bataoo","onCreateView: "+ c);

            sizeText.setText(c);
            Log.d("bataoo1111","onCreateView: "+ mediaFiles.size());
            int mNoOfColumns = 2;


            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                    mNoOfColumns);

            Gallery_Videoes_Adapter adapter = new Gallery_Videoes_Adapter(mediaFiles, getContext());

            videoRecycler.setAdapter(adapter);
            // This replaces the LinearLayoutManager set above, so the two-column grid is what the
            // list uses.
            videoRecycler.setLayoutManager(gridLayoutManager);

            // Each file's lastModified is formatted as dd/MM/yyyy and parsed back, dropping the
            // time of day, and f2's day is compared to f1's. That puts newer days first: f1
            // modified on day 3 and f2 on day 1 of a month gives a negative result, so f1 comes
            // first. Files from the same day compare equal, and the stable Collections.sort keeps
            // their relative order.
            Collections.sort(mediaFiles, new Comparator<File>() {
                public DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                @Override
                @SuppressLint("NewApi")
                public int compare(File f1, File f2) {
                    try {
                        Date dat1 = new Date(f1.lastModified());
                        SimpleDateFormat spm1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


                        String datefile1 = spm1.format(dat1);

                        Date dat2 = new Date(f2.lastModified());
                        SimpleDateFormat spm2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                        String datefile2 = spm2.format(dat2);

                        Date date1 = dateFormat.parse(datefile2);
                        Date date2 = dateFormat.parse(datefile1);


                        return date1.compareTo(date2);
                    } catch(ParseException e) {
                        // The parsed strings come from the same pattern, so a ParseException is
                        // not expected; if one occurs it is rethrown unchecked.
                        throw new IllegalArgumentException(e);
                    }
                }
            });

        }else {
            empty.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.VISIBLE);

        }
        return rootView;
    }
}
