/*
 * Shows transferred files in a RecyclerView, one name per row. The row text is File.getName, the
 * last segment of the path, so "/sdcard/a/b.jpg" shows as "b.jpg". The adapter keeps the caller's
 * list, so changing that list needs a notify call before the rows follow.
 */
package com.welberia.extra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welberia.shareall.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per transferred file, showing its name.
 */
public class Sendingprogress_Adapter extends RecyclerView.Adapter<Sendingprogress_Adapter.MyViewHolder> {
    public ArrayList<File> files;
    public Context context;

    public Sendingprogress_Adapter(ArrayList<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.nameView.setText(files.get(position).getName());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it (false), because the RecyclerView adds it to
        // the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup happens once per holder, not on every bind.
            nameView = itemView.findViewById(R.id.filename);
        }
    }
}
