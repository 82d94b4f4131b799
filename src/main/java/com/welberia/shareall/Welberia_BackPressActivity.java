/*
 * Exit confirmation screen. It shows only a dialog that cannot be dismissed. Yes finishes every
 * activity below this one in the task, and No opens MainActivity and closes this screen.
 */
package com.welberia.shareall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by back on the home screen: asks whether to leave ShareAll. Yes closes the app, no
 * returns to MainActivity.
 */
public class Welberia_BackPressActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit " + getString(R.string.app_name) + "?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity also finishes the activities below this one that share its
                // affinity, so no earlier screen is left to return to.
                finishAffinity();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Welberia_BackPressActivity.this, MainActivity.class));
                // Finishing keeps this screen out of the back stack, so back from MainActivity
                // does not show the question again.
                finish();
            }
        });
        // Back and outside taps cannot close the dialog, so the screen never ends up open with
        // nothing on it and one of the two buttons must be chosen.
        builder.setCancelable(false);
        builder.show();
    }
}
