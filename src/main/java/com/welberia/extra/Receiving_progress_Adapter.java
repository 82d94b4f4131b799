package com.welberia.extra;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per received file, given by its path, showing its name.
 */
public class Receiving_progress_Adapter extends Sendingprogress_Adapter {

    public Receiving_progress_Adapter(ArrayList<String> paths, Context context) {
        super(toFiles(paths), context);
    }

    /**
     * Keeps the order of paths, so row i shows paths.get(i). An empty list gives no rows.
     */
    public static ArrayList<File> toFiles(ArrayList<String> paths) {
        ArrayList<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }
}
