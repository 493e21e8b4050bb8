// Stand-in for the consent SDK's ConsentInformation (the SDK is not served here): the location is
// always unknown, and the status is the one last chosen in a ConsentForm (UNKNOWN before any
// choice), kept in this stand-in's own preferences. Updates are posted to the main thread.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    static final String PREFS_NAME = "consent_stand_in";
    static final String STATUS_KEY = "status";

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        String status = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(STATUS_KEY, ConsentStatus.UNKNOWN.name());
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onConsentInfoUpdated(ConsentStatus.valueOf(status)));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
