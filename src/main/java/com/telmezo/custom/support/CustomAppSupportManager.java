package com.telmezo.custom.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_52685.R;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

/**
 * Builds the email a user sends to the show's help address. It names the app, its version and the
 * device, which support needs to answer.
 */
public class CustomAppSupportManager {
    private final Context _context;
    private final DataManager _dataManager;
    private final CustomAppConfig _config;

    public CustomAppSupportManager(Context context, DataManager dataManager, CustomAppConfig config) {
        _context = context.getApplicationContext();
        _dataManager = dataManager;
        _config = config;
    }

    /**
     * Emits one ACTION_SENDTO intent addressed to the app data's help email. Callers offer help
     * only while that address is set.
     */
    public Observable<Intent> createSupportEmailIntent() {
        return Observable.fromCallable(new Callable<Intent>() {
            @Override
            public Intent call() {
                return _createSupportEmailIntent();
            }
        });
    }

    private Intent _createSupportEmailIntent() {
        UserApplication application = _dataManager.getApplication();
        String email = application != null ? application.getHelpEmail() : null;
        String appName = application != null && application.getName() != null
            ? application.getName()
            : _context.getString(R.string.app_name);

        String version = _config.getAppVersion() + " (" + _config.getAppBuildNumber() + ")";
        String device = Build.MANUFACTURER + " " + Build.MODEL
            + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

        // Mail apps take the address from the mailto URI; the extra repeats it for those that read
        // only extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email != null ? email : "")));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        intent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.support_email_subject, appName));
        intent.putExtra(Intent.EXTRA_TEXT, _context.getString(R.string.support_email_body, appName, version, device));

        return intent;
    }
}
