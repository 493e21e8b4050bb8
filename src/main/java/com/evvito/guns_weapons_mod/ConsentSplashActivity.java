/*
 * Decides at launch whether ads may be personalized, then starts the main screen. onCreate asks
 * the consent library for the user's status. For requests from the EEA or an unknown location, a
 * known status picks personalized or non-personalized ads, and an unknown one shows the consent
 * form. Outside that region personalized ads are chosen, and a failed lookup falls back to
 * non-personalized. Each decision ends in initAdsAndContinue, which stores the choice under the
 * same preference name and key that ImageLoadingActivity reads at creation.
 */
package com.evvito.guns_weapons_mod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentSplashActivity extends AppCompatActivity {

    /**
     * Preference file name and key are shared with ImageLoadingActivity, so both strings must stay
     * identical in the two classes.
     */
    public static final String PREFS_NAME = "Vohqcdpl1wdr";
    private static final String PERSONALIZED_ADS_KEY = "pmfzcduvfbnbqfy";

    /**
     * Kept in a field because the loaded callback calls show() on it after the builder returns.
     */
    private ConsentForm consentForm;

    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.adPublisherId)};
        // The answer arrives asynchronously in one of the two callbacks below, so onCreate returns
        // before any decision is made.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(ConsentSplashActivity.this.getBaseContext());

                // Only requests from the EEA or an unknown location use the reported status;
                // elsewhere personalized ads are chosen without asking.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    switch(consentStatus) {
                        case UNKNOWN:
                            showConsentForm();
                            return;
                        case PERSONALIZED:
                            initAdsAndContinue(true);
                            return;
                        case NON_PERSONALIZED:
                            initAdsAndContinue(false);
                            return;
                    }

                    return;
                } else {
                  initAdsAndContinue(true);
                }
            }

            // A failed lookup still moves the app on, using non-personalized ads.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.

                initAdsAndContinue(false);
            }
        });
    }

    /**
     * Saving the flag and leaving wait until ads initialization has completed, so MainActivity
     * starts only after that callback.
     */
    private void initAdsAndContinue(final boolean personalizedAdsAllowed) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                // The stored boolean is what ImageLoadingActivity later reads as its
                // personalization default.
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, personalizedAdsAllowed).commit(); // commit() writes synchronously before continuing.

                Intent intent = new Intent(ConsentSplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityConsentSplash);

        requestConsentInfo();
    }

    private void showConsentForm() {

        // Stays null if the resource string is not a valid URL, and the null is then passed to the
        // builder.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {

        }


        consentForm = new ConsentForm.Builder(this, privacyUrl).withPersonalizedAdsOption().withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {

                        // consentForm is assigned before load() is called, so it is set by the
                        // time this callback runs.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // Only these two explicit choices continue; any other closing status
                        // starts no initialization or navigation from here.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            initAdsAndContinue(false);
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            initAdsAndContinue(true);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                        // A form error continues with non-personalized ads.
                        initAdsAndContinue(false);
                    }
                }).withNonPersonalizedAdsOption().build();
        // Loading must follow the assignment above, because onConsentFormLoaded reads consentForm.
        consentForm.load();
    }

}
