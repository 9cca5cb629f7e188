package com.dravoria.voicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog which let's the user know that he must record sound in order to save it.
 */
public class SaveSoundDialog {

    Context context;
    Dialog dialog;
    ViewGroup view;
    MainActivity activity;

    public SaveSoundDialog(Activity activity) {
        // The cast requires the caller to be a MainActivity.
        this.activity = (MainActivity)activity;
        context = activity.getApplicationContext();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets only the inflated layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        view = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.recordsound_dialog, null);
        dialog.setContentView(view);
    }

    /**
     * Show the dialog to the user.
     */
    public void show() {
        // Back and outside touches do not close the dialog, so it stays until dismiss() is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Close the dialog.
     */
    public void dismiss() {
        // Any exception from dismissing is ignored, so callers need not check the dialog's state
        // first.
        try {
            dialog.dismiss();
        }catch(Exception e) {

        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
