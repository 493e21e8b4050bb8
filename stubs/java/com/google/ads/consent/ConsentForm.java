// Stand-in for the consent SDK's ConsentForm (the SDK is not served here): a plain dialog with one
// button per option the builder was given. The choice is kept for ConsentInformation and reported
// to the listener. Every callback is posted to the main thread.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Fetches nothing here and only posts onConsentFormLoaded; the SDK's form loads a web page
     * first.
     */
    public void load() {
        mainHandler.post(() -> builder.listener.onConsentFormLoaded());
    }

    /**
     * No load state is checked here; the SDK reports onConsentFormError when show() comes before
     * the form has loaded.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ad consent")
                .setMessage("Privacy policy: " + builder.privacyUrl);
        if (builder.personalizedAdsOption) {
            dialog.setPositiveButton("Personalised ads", (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedAdsOption) {
            dialog.setNegativeButton("Non-personalised ads", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        mainHandler.post(() -> builder.listener.onConsentFormOpened());
    }

    private void choose(ConsentStatus status) {
        builder.context.getSharedPreferences(ConsentInformation.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(ConsentInformation.STATUS_KEY, status.name()).apply();
        // userPrefersAdFree is always false in this stub.
        mainHandler.post(() -> builder.listener.onConsentFormClosed(status, false));
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
