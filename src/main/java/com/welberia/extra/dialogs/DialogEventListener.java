package com.welberia.extra.dialogs;

import android.view.View;

/**
 * This interface Contains  a single method which is to be implemented in the class in which this interface is used.
 */

public interface DialogEventListener {

    //Called when the Positive Button of the Dialog box is clicked.
    void onPositiveButtonClicked(View view);
}
