/*
 * Binds a list of image files to cards that show a Glide-loaded preview, the file name and a
 * checkbox. Which files are selected is kept in the static set MainActivity.filesToBeSentSet
 * rather than in the holders, so each bind restores the box from that set. A tap on the card is
 * forwarded to the checkbox. The checkbox listener adds or removes the file, then restyles the
 * static First_activity.bSend button and counting label from the set size. Checking a file also
 * stores its path in First_activity.Qrstring.
 */
package com.welberia.shareall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welberia.First_activity;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class GalleryImages_Adapter extends RecyclerView.Adapter<GalleryImages_Adapter.MyViewHolder> {
    public ArrayList<File> imageFiles;
    public Context context;


    public GalleryImages_Adapter(ArrayList<File> imageFiles, Context context) {
        this.imageFiles = imageFiles;
        this.context = context;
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
        Log.d("dddd",  "onBindViewHolder: " + file.getAbsolutePath());
        String name = file.getName();

        holder.nameView.setText(name);
        // Glide first shows a copy at half the target size, then the full load;
        // DiskCacheStrategy.ALL keeps both the source data and the resized result on disk for
        // later binds.
        Glide.with(context).load(file)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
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

                // performClick toggles the box as a touch would, so the card and the box share one
                // path through the listener below.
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
                        MainActivity.filesToBeSentSet.add(file);
                        Log.d("antaasunita", "onCheckedChanged: "+file.getAbsolutePath());
                        // This is overwritten on each check, so it holds the path of the most
                        // recently checked file; unchecking leaves it as is.
                        First_activity.Qrstring= file.getAbsolutePath();
                    }
                    else {
                        if(MainActivity.filesToBeSentSet.contains(file)) {
                            MainActivity.filesToBeSentSet.remove(file);
                        }
                    }
                    // Example: with one file selected the size is 1, so the button is enabled with
                    // the active border and the counter gets dark text on its rounded background.
                    // Unchecking that file drops the size to 0 and switches both to the disabled
                    // look with white text.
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
                    // number instead of treating the int as a resource id.
                    First_activity.counting.setText("" + MainActivity.filesToBeSentSet.size());

                }
            }
        });


    }

    /**
     * Looks up the item views once, when the layout is inflated, so each bind only reuses these
     * references.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder {
        public ImageView image;
        public CheckBox checkBox;
        public CardView cardView;
        public TextView nameView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.cbToBeSent);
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
