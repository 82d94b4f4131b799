/*
 * Binds a list of video files to cards showing a frame thumbnail, the file name, a pause icon and
 * a checkbox. The thumbnail is decoded synchronously from the file path on each bind, with no
 * caching between binds. Selection works as in the image adapter: it is stored in the static
 * MainActivity.filesToBeSentSet, restored on bind and toggled by a tap on either the card or the
 * box. Every change restyles First_activity.bSend and the counting label from the set size. Unlike
 * the image adapter, checking a video does not write First_activity.Qrstring.
 */
package com.welberia.shareall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welberia.First_activity;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class Gallery_Videoes_Adapter extends RecyclerView.Adapter<Gallery_Videoes_Adapter.MyViewHolder> {
    public ArrayList<File> imageFiles;
    public Context context;


    public Gallery_Videoes_Adapter(ArrayList<File> imageFiles, Context context) {
        this.imageFiles = imageFiles;
        this.context = context;
    }
    /**
     * Extracts a micro-sized frame from the video at the given path on the calling thread, here
     * the UI thread during binding. ThumbnailUtils returns null when no frame can be extracted,
     * which leaves the image view empty.
     */
    public Bitmap createVideoThumbNail(String path){
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    @Override
    public int getItemCount() {
        return imageFiles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        Log.d("sizebatao" , "onBindViewHolder: " + imageFiles.size());
        Log.d("batoao" , "onBindViewHolder: " + imageFiles.get(position));
        File file = imageFiles.get(position);
        // String.valueOf on a File gives its path as constructed, which is the form the thumbnail
        // call takes.
        String str = String.valueOf(file);
        Log.d("piiiiiiiiii", "onBindViewHolder: "+file.lastModified());
        String name = file.getName();

        holder.nameView.setText(name);

        // A new bitmap is decoded each time the holder is bound, including when scrolling back to
        // an item already shown.
        holder.image.setImageBitmap(createVideoThumbNail(str));
        // This is set visible on every bind, so a recycled holder always shows the icon.
        holder.pauseIcon.setVisibility(View.VISIBLE);
        // Detach the listener of a recycled holder so it does not act on the previous file
        holder.checkBox.setOnCheckedChangeListener(null);
        // This runs while the listener is detached, so restoring the box from the set changes
        // neither the set nor the counter.
        if(MainActivity.filesToBeSentSet.contains(file)){
            holder.checkBox.setChecked(true);
        }
        else{
            holder.checkBox.setChecked(false);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // performClick toggles the box as a touch would, so the card and the box both go
                // through the listener below.
                holder.checkBox.performClick();
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                Log.d("aayaisme" , "onCheckedChanged: ismeaaya");
                // The block runs on every change, whether it came from a touch on the box or from
                // the card's performClick.
                if (buttonView.isPressed() || (!buttonView.isPressed())) {
                    if (isChecked) {
                        // Only the set is updated here; no path is stored in
                        // First_activity.Qrstring.
                        MainActivity.filesToBeSentSet.add(file);
                    }
                    else {
                        if(MainActivity.filesToBeSentSet.contains(file)) {
                            MainActivity.filesToBeSentSet.remove(file);
                        }
                    }
                    // Example: with two videos selected the size is 2, so the button stays enabled
                    // and styled as active. Once both are unchecked the size is 0, and the button
                    // is disabled and the counter text turns white.
                    if (MainActivity.filesToBeSentSet.size() > 0) {
                        First_activity.bSend.setEnabled(true);
                        Drawable background = context.getResources().getDrawable(R.drawable.sendingbordr);
                        First_activity.bSend.setBackground(background);

                        Drawable countingBackground = context.getResources().getDrawable(R.drawable.rounded_textvieew);
                        First_activity.counting.setBackground(countingBackground);
                        First_activity.counting.setTextColor(Color.parseColor("#142D4A"));


                    }
                    else {
                        First_activity.bSend.setEnabled(false);
                        Drawable background = context.getResources().getDrawable(R.drawable.sendingbordrdisable);
                        First_activity.bSend.setBackground(background);

                        Drawable countingBackground = context.getResources().getDrawable(R.drawable.rounded_textvieew1);
                        First_activity.counting.setBackground(countingBackground);
                        First_activity.counting.setTextColor(Color.parseColor("#FFFFFF"));


                    }

                    // Concatenating with an empty string makes a String, so setText shows the
                    // count instead of treating the int as a resource id.
                    First_activity.counting.setText("" + MainActivity.filesToBeSentSet.size());

                }
            }
        });


    }

    /**
     * Holds the item views found once at inflation, including the pause icon that the image
     * adapter's holder does not have.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder {
        public ImageView image,pauseIcon;
        public CheckBox checkBox;
        public CardView cardView;
        public TextView nameView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
            pauseIcon=itemView.findViewById(R.id.iconpause);
            cardView=itemView.findViewById(R.id.cardview);
            nameView=itemView.findViewById(R.id.imgname);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item,null);
        return new MyViewHolder(view);
    }
}
