/*
 * Sets up ACRA crash reporting for the app. The annotations configure reports that are sent by
 * mail after the user accepts a dialog, and attachBaseContext starts ACRA as soon as the base
 * context exists, which is before onCreate runs.
 */
package com.cybetec.contacts;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;

@AcraCore(buildConfigClass = BuildConfig.class)
@AcraMailSender(mailTo ="crash.reports@mail.example")
@AcraDialog(resTitle = R.string.title, resText = R.string.crash_text_desc, resPositiveButtonText = R.string.report_error, resNegativeButtonText = R.string.cancel, resIcon = R.drawable.ic_error_outline_indigo_500_24dp, resTheme = R.style.Theme_AppCompat_Light_Dialog_Alert)

public class ACRAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ACRA.init needs a context, so it must follow super.attachBaseContext, and running it
        // here rather than in onCreate lets crashes later in startup be reported.
        ACRA.init(this);

    }
}
