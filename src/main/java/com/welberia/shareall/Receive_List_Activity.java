/*
 * Lists transferred items in one RecyclerView, choosing the title and adapter by which intent
 * extra is present: names under "filesToBeReceived" or File objects under "filesToBeSent", the
 * latter being what Qrsend_activity passes after sending.
 */
package com.welberia.shareall;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welberia.extra.Receiving_progress_Adapter;
import com.welberia.extra.Sendingprogress_Adapter;

import java.io.File;
import java.util.ArrayList;

public class Receive_List_Activity extends AppCompatActivity {
    public ArrayList<File> sentFiles;
    public ArrayList<String> receivedFiles;
    public RecyclerView recyclerView;
    public TextView statusText;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive__list_);
        recyclerView=findViewById(R.id.sendinglist);
        statusText=findViewById(R.id.update);

         // Either extra may be absent; getSerializableExtra then returns null and the matching
         // branch below is skipped.
         receivedFiles=(ArrayList<String>) getIntent().getSerializableExtra("filesToBeReceived");
        sentFiles=(ArrayList<File>) getIntent().getSerializableExtra("filesToBeSent");

        if(receivedFiles!=null){
      statusText.setText("Received Files");
            Log.d("msgg111", "onCreate: "+receivedFiles.size());

            recyclerView.setLayoutManager((new LinearLayoutManager(this)));

            Receiving_progress_Adapter  adapter = new Receiving_progress_Adapter(receivedFiles,this);


            recyclerView.setAdapter(adapter);
        }
       // Checked after the received list, so if both extras arrive the sent files replace its
       // title and adapter.
       if(sentFiles!=null){
      statusText.setText("Sent Files");
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);

            Sendingprogress_Adapter adapter = new Sendingprogress_Adapter(sentFiles, this);
            recyclerView.setAdapter(adapter);
       }

    }
}
