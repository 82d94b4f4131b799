/*
 * Builds the received-files history list from the entries of one folder in external storage, named
 * through getFolderName from the app_name string. Each entry, file or directory alike, becomes a
 * Gallery_Model holding its name, full path and last-modified date, shown through
 * Recevinghistory_Adapter. When the folder is empty or cannot be listed, the empty view is shown
 * instead.
 */
package com.welberia.shareall;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class Received_files_history_fragment extends Fragment {
    public RecyclerView fileList;
    public View rootView;
    public TextView emptyView;

    /**
     * Kept on the fragment and cleared in onCreateView, so a recreated view does not list entries
     * twice.
     */
    public ArrayList<Gallery_Model> galleryItems = new ArrayList<>();

    /**
     * The folder in external storage that this list shows: received files are saved under the
     * app's name.
     */
    public String getFolderName(String app_name) {
        return app_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_received_files_history_fragment, container, false);
        fileList = rootView.findViewById(R.id.rcvlist);
        emptyView = rootView.findViewById(R.id.empty);

        String app_name=getResources().getString(R.string.app_name);
        Log.d("kkgg", "onCreateView: "+app_name);

        String path = Environment.getExternalStorageDirectory().toString()+"/"+getFolderName(app_name);
        Log.d("Files111", "Path: " + path);
        File directory = new File(path);
        // listFiles returns null when the path is missing or not a directory, which leads to the
        // empty branch; its order is not guaranteed, so the list follows whatever order the file
        // system gives.
        File[] files = directory.listFiles();
        galleryItems.clear();
        if(files!=null && files.length>0){

           fileList.setVisibility(View.VISIBLE);
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + path+"/"+files[i].getName());
                String fileName = files[i].getName();


                // lastModified is in milliseconds since the epoch, or 0 when it cannot be read,
                // which then shows as the epoch date.
                Date resultdate = new Date(files[i].lastModified());

                Log.d("datebato", "onCreateView: "+resultdate.toString());
        String filePath = path+"/"+fileName;

                Gallery_Model model = new Gallery_Model(fileName, filePath, resultdate);
                galleryItems.add(model);
            }
            fileList.setLayoutManager((new LinearLayoutManager(getActivity())));
            Recevinghistory_Adapter adapter = new Recevinghistory_Adapter(galleryItems, getContext());
          fileList.setAdapter(adapter);
        }
        else{
            // Only one of the two views is made visible here; the other keeps the visibility set
            // in the layout.
            emptyView.setVisibility(View.VISIBLE);
        }
        return rootView;


    }
}
