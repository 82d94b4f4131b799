/*
 * Shows history files in a RecyclerView, backed by MainActivity's shared selection list. Tapping a
 * row reads the lowercased extension and opens History_Viewer_Activity with the path under an
 * extra named for the kind. Checking a box adds or removes the file and restyles
 * History_activity's static send button and counter, much as the gallery lists do.
 */
package com.welberia.shareall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row per history file with its name and date. A tap opens the file in History_Viewer_Activity
 * by its kind; the CheckBox adds it to or removes it from MainActivity's selection.
 */
public class Recevinghistory_Adapter extends RecyclerView.Adapter<Recevinghistory_Adapter.MyViewHolder> {
    /**
     * Extensions are matched after lowercasing, so these lists must hold lowercase values only.
     */
    public static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    public static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm");
    public static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "flac");

    public ArrayList<Gallery_Model> galleryItems;
    public Context context;

    public Recevinghistory_Adapter(ArrayList<Gallery_Model> galleryItems, Context context) {
        this.galleryItems = galleryItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return galleryItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Gallery_Model model = galleryItems.get(position);
        // The File built from the row's path is what gets stored in and looked up in the
        // selection. File.equals compares path names, so a row stays checked when it is recycled.
        final File file = new File(model.folderPath);
        holder.nameView.setText(model.filesName);
        // The date is shown as Date.toString gives it, with no formatting.
        holder.dateView.setText(model.date.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = model.filesName.toLowerCase();
                // A name without a dot has no extension, so it is no known kind.
                String type = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
                // Example: "mp4" is found in VIDEO_TYPES and gives "video". "gz" matches no list
                // and is not "pdf", so the kind is null and the tap does nothing.
                String kind = IMAGE_TYPES.contains(type) ? "image" : VIDEO_TYPES.contains(type) ? "video"
                        : AUDIO_TYPES.contains(type) ? "audio" : type.equals("pdf") ? "pdf" : null;
                if (kind == null) {
                    return;
                }
                Intent intent = new Intent(context, History_Viewer_Activity.class);
                // The extra's key is the kind and its value is the path, so the viewer tells the
                // kinds apart by which key is present.
                intent.putExtra(kind, model.folderPath);
                if (kind.equals("audio")) {
                    intent.putExtra("audioname", model.filesName);
                }
                context.startActivity(intent);
            }
        });
        // A recycled holder still has the previous row's listener attached. Without clearing it,
        // the setChecked below would add or remove that earlier row's file.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box shows the selection as it stands now, not a state kept per holder.
        holder.checkBox.setChecked(MainActivity.filesToBeSentSet.contains(file));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MainActivity.filesToBeSentSet.add(file);
                } else {
                    MainActivity.filesToBeSentSet.remove(file);
                }
                // The send button and the counter follow the selection, as in the gallery lists.
                boolean picked = MainActivity.filesToBeSentSet.size() > 0;
                History_activity.bSend.setEnabled(picked);
                History_activity.bSend.setBackgroundResource(picked ? R.drawable.sendingbordr : R.drawable.sendingbordrdisable);
                History_activity.counting.setBackgroundResource(picked ? R.drawable.rounded_textvieew : R.drawable.rounded_textvieew1);
                History_activity.counting.setTextColor(Color.parseColor(picked ? "#142D4A" : "#FFFFFF"));
                // The counter shows the number of selected files. For example, after checking
                // three rows and unchecking one, it shows 2.
                History_activity.counting.setText("" + MainActivity.filesToBeSentSet.size());
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it (false), because the RecyclerView adds it to
        // the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, dateView;
        public CheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.filename);
            dateView = itemView.findViewById(R.id.filedate);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
        }
    }
}
