/*
 * Wraps a platform ProgressDialog in a framework DialogFragment. The message is fixed at
 * construction, and the dialog can't be cancelled with the back key or an outside touch.
 */
package com.scanlibrary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Shows a message beside a spinning progress view.
 */
public class ProgressDialogFragment extends DialogFragment {
    private final String message;

    public ProgressDialogFragment(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
