/*
 * Runs a preview screen for one asset image and sets up interstitial and banner ads. The start
 * button runs a background thread through two counting stages that post each step to the main
 * thread, and the continue button then shows the interstitial before opening SplashActivity with
 * the same image id. Ad-callback state is shared across these paths: interstitialAd is cleared
 * once an ad is shown, and goToNextPage reads shouldStartNextPage to decide between opening the
 * next screen and closing this one. The personalized-ads flag is loaded in onCreate and changed by
 * the consent form, and it shapes every later ad request.
 */
package com.evvito.guns_weapons_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Shows a preview image and a simulated two-stage progress, then lets the user
 * continue to the next screen, showing an interstitial ad on the way.
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * Created on the main thread, so its posted runnables run on the UI thread; the progress
     * thread uses it for every widget update.
     */
    private Handler handler = new Handler();

    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Written by the background thread and by main-thread runnables; it counts from 0 to 100 once
     * per stage.
     */
    private int progress = 0;

    private ConsentForm consentForm;
    public static final String PREFS_NAME = "Vohqcdpl1wdr";
    private static final String PERSONALIZED_ADS_KEY = "pmfzcduvfbnbqfy";
    private boolean personalizedAds;

    private Intent nextIntent;
    /**
     * True only when the continue button started the ad flow; finish() clears it so ad dismissal
     * closes the activity instead.
     */
    private boolean shouldStartNextPage;
    /**
     * Set when a load succeeds and cleared once the ad shows or fails to show, so a non-null value
     * means an ad ready to display.
     */
    private InterstitialAd interstitialAd;

    private Button continueButton;
    private Button startButton;
    private AdView bannerAdView;
    String imageId;

    String imageSet = "3";

    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // The "npa" extra set to "1" asks AdMob for non-personalized ads.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // The banner request is chained after this load, on both the success and the failure path,
        // so it waits for the interstitial attempt to finish.
        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        goToNextPage();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing here means a later finish() or resume does not reuse an ad that
                        // has already been shown.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError e) {
                        interstitialAd = null;
                        // Navigation still happens when the ad cannot be displayed, so the user is
                        // never left waiting on this screen.
                        goToNextPage();
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Builds the request the same way as the interstitial, and the listener shows the banner only
     * after a fill and hides it on failure.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAdView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemPrivacy:
                Uri privacyPolicyUrl = Uri.parse(getString(R.string.privacyPolicyUrl));
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicyUrl));
                }catch(Exception e){}
                return true;
            case R.id.menuItemWebsite:
                Uri websiteUrl = Uri.parse(getString(R.string.websiteUrl));
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, websiteUrl));
                }catch(Exception e){}
                return true;
            case R.id.menuItemConsent:
                try {
                    showConsentForm();
                }catch (Exception e){}
                return true;
        }
        return true;
    }

    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);
        // Without a loaded ad the flow jumps straight to the next page, which is the same result
        // the dismiss callback gives.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goToNextPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to personalized ads until the consent form stores a choice. The menu consent
        // form updates it too.
        personalizedAds = prefs.getBoolean(PERSONALIZED_ADS_KEY, true);

        ImageView imageView = findViewById(R.id.previewImage);
        // The image id arrives from the launching intent and is passed on unchanged to
        // SplashActivity.
        imageId = getIntent().getStringExtra("Yupcqk9o");
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The asset path is a fixed prefix, then imageSet, then imageId, then ".jpg"; with
        // imageSet "3" and id "7" the suffix becomes "37.jpg".
        String path = "R20sg1lhchtclpdn/z8xjyhl3eovgmr" + imageSet + imageId + ".jpg";
        imageView.setImageBitmap(loadAssetBitmap(LoadingActivity.this, path));

        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);

        startButton = findViewById(R.id.startButton);

        continueButton = findViewById(R.id.continueButton);
        continueButton.setVisibility(View.INVISIBLE);

        final Runnable progressTask = new Runnable() {
            public void run() {
                // Stage one: after the pause, 100 steps each sleeping 8 to 363 ms, since
                // nextInt(356) returns 0 to 355, which averages about 18.5 seconds in all.
                SystemClock.sleep(971);


                while (progress < 100)
                {
                    Random rand = new Random();
                    progress = progress + 1;
                    // artificial wait time
                    SystemClock.sleep(rand.nextInt(356)+8);

                    // Widgets may only be changed on the UI thread, so each step is posted through
                    // the handler rather than set from this thread.
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.firstStageProgressSuffix));
                        }
                    });
                }

                // Posted after every step update, so the done text replaces the last percentage
                // and the reset lets the second loop run another 100 steps.
                handler.post(new Runnable() {
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.firstStageDone));
                    }
                });

                SystemClock.sleep(1233);


                // Stage two: 100 steps of 5 to 232 ms each, since nextInt(228) returns 0 to 227,
                // which averages about 11.9 seconds.
                while (progress < 100)
                {
                    Random rand = new Random();
                    progress = progress + 1;
                    // artificial wait time
                    SystemClock.sleep(rand.nextInt(228)+5);

                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.secondStageProgressSuffix));
                        }
                    });
                }

                // The continue button becomes visible only here, so it cannot be pressed until
                // both stages have finished.
                handler.post(new Runnable() {
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.loadingFinished));
                    }
                });

            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabling start keeps a second progress thread from running while this one
                // counts; continue turns it back on.
                startButton.setEnabled(false);
                new Thread(progressTask).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startButton.setEnabled(true);

                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);

                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");

                // Set before showInterstitialAd so that goToNextPage, called directly or from an
                // ad callback, knows to open SplashActivity.
                nextIntent = new Intent(LoadingActivity.this, SplashActivity.class);
                shouldStartNextPage = true;

                nextIntent.putExtra("Yupcqk9o", imageId);

                showInterstitialAd();
            }
        });
    }

    /**
     * Returns null when the asset cannot be opened, and the ImageView then shows no image.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * This activity is left on the back stack when SplashActivity starts, so returning resumes it
     * and onResume loads a fresh interstitial.
     */
    private void goToNextPage() {
        if (shouldStartNextPage) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    public void finish(){
        bannerAdView.setVisibility(View.GONE);
        shouldStartNextPage = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }
        // The form loads asynchronously, and it is shown only from onConsentFormLoaded once load()
        // has finished.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the personalized and non-personalized results are stored; any other
                        // status leaves both the saved preference and the field unchanged. The new
                        // value affects later ad requests, not ads already loaded.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                            personalizedAds = false;
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                            personalizedAds = true;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
}
