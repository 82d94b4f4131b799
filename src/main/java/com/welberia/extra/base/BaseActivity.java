package com.welberia.extra.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welberia.shareall.R;

/**
 * This is the Base Activity of the ShareAll Application.
 * It holds the Toolbar and the Toolbar Title and initializes them,
 * so that subclasses only have to change the Toolbar Title.
 */

public class BaseActivity extends AppCompatActivity {


    public TextView toolbarTitle;
    public Toolbar toolbar;


    /**
     * Thus method performs the toolbar component's initialization.
     */
    public void initToolBar() {

        //Obtaining the Toolbar View via its resource id and then later use that reference with toolbarTitle's View
        toolbar = findViewById(R.id.tool_bar);

        // The title view is looked up inside the toolbar, so initToolBar must run after
        // setContentView with a layout that holds R.id.tool_bar.
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * @param title changes the title of the Toolbar's Title which is sent as a parameter to this function.
     */
    public void updateTitle(String title) {

        // Requires initToolBar to have run first; until then toolbarTitle is null and this call
        // throws.
        toolbarTitle.setText(title);
    }


}
