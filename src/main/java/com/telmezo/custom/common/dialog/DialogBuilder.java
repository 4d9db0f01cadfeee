package com.telmezo.custom.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.view.ViewUtil;

/**
 * Builds and shows the app's standard dialogs.
 */
public final class DialogBuilder {
    private DialogBuilder() {
    }

    /**
     * Shows a question with a confirming button and a cancel button. Only the confirming button
     * calls the listener; cancelling, by button or back, just closes the dialog.
     *
     * @param application Source of the button colour; null before the app data is loaded
     */
    public static AlertDialog confirmation(Context context, UserApplication application, String title, String yesLabel, final ConfirmationDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onYes();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();

        dialog.show();

        // Buttons exist only once the dialog is shown.
        int color = ViewUtil.getPrimaryColor(context, application);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);

        return dialog;
    }

    public interface ConfirmationDialogListener {
        void onYes();
    }
}
