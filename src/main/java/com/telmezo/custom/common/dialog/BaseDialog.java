package com.telmezo.custom.common.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;

/**
 * Base of the app's own dialogs, so screens can keep the one they show and dismiss it when their
 * views go away. The dialogs draw their own heading in their layout, so the window has no title.
 */
public class BaseDialog extends AppCompatDialog {
    public BaseDialog(Context context) {
        super(context);

        // Must come before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
