/*
 * Shows one bundled image, runs a simulated two-stage progress on a background thread, and moves
 * on through an interstitial ad. The personalization flag read from shared preferences at creation
 * shapes every ad request, adding the non-personalized extra when it is false. The interstitial is
 * loaded on resume when none is held, and either load result then triggers the banner load. The
 * start button runs the progress, whose end reveals the next button. Next shows the interstitial,
 * or calls proceed() directly when none is loaded. Closing or failing to show the ad also leads to
 * proceed(). Leaving the screen through finish() likewise shows a loaded interstitial first.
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
 * Shows one image asset chosen by the "Yupcqk9o" extra and runs a two-stage simulated progress.
 * The next button then shows an interstitial before opening LoadingActivity with the same extra.
 */
public class ImageLoadingActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Written by the progress thread and read by posted UI runnables and the next button; each
     * stage counts it from 0 to 100.
     */
    private int progress = 0;
    /**
     * Created during construction on the main thread, so runnables posted from the progress thread
     * run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private TextView statusText;
    private Button startButton;
    private Button nextButton;
    /**
     * Built by the next button with the page extra; proceed() starts it only while launchNext is
     * true.
     */
    private Intent nextIntent;
    private AdView bannerAd;
    /**
     * Null when no ad is loaded or once one has been shown; onResume, showInterstitialAd and
     * finish() all branch on that.
     */
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * Decides what proceed() does after an interstitial: true opens LoadingActivity, false finishes
     * this activity.
     */
    private boolean launchNext;

    private static final String PERSONALIZED_ADS_KEY = "pmfzcduvfbnbqfy";
    public static final String PREFS_NAME = "Vohqcdpl1wdr";

    /**
     * Page extra from the launching intent, used in the asset name and forwarded to
     * LoadingActivity.
     */
    String pageId;
    /**
     * Group digit placed directly before pageId in the asset name.
     */
    String imageGroup = "2";

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when none is held, so coming back to the screen keeps an already loaded ad.
        if (this.interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // The AdMob extra npa=1 requests non-personalized ads; when personalization is allowed a
        // plain request is sent.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }


        InterstitialAd.load(
                this, getString(R.string.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final InterstitialAd ad) {

                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After the user closes the ad, proceed() opens LoadingActivity or
                                // finishes depending on launchNext.
                                proceed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                interstitialAd = null;
                                proceed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                // Cleared once shown, so a later finish() sees no ad and calls
                                // super.finish().
                                interstitialAd = null;
                            }
                        });

                        // The banner request is sent only after the interstitial request settles,
                        // whether it loaded or failed.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        interstitialAd = null;

                        loadBannerAd();
                    }
                });
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }



        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(
            new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner becomes visible only after it loads; a failed load hides it.
                    bannerAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                    bannerAd.setVisibility(View.GONE);
                }
            }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any exception from building or loading the form is caught and ignored, so the menu item
        // just does nothing.
        if (id == R.id.menuItemConsent) {
            try {
                showConsentForm();
            } catch (Exception e) {

            }
        }
        else if (id == R.id.menuItemWebsite) {
            String websiteUrl = getString(R.string.websiteUrl);
            Uri webpage = Uri.parse(websiteUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                // startActivity can throw when no app handles the link; the exception is caught
                // and ignored.
                startActivity(intent);
            } catch (Exception e) {

            }
        }
        else if (id == R.id.menuItemPrivacy) {
            String privacyPolicyUrl = getString(R.string.privacyPolicyUrl);
            Uri webpage = Uri.parse(privacyPolicyUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }

        return true;
    }

    private void showInterstitialAd() {
        // The banner is hidden before the full-screen step in both branches.
        this.bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // Without a loaded ad the flow continues at once.
            proceed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityImageLoading);

        bannerAd = findViewById(R.id.bannerAdView);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to personalized when no value is stored. The menu consent form updates it too.
        personalizedAds = prefs.getBoolean(PERSONALIZED_ADS_KEY, true);

        final ImageView imageView = findViewById(R.id.assetImage);

        pageId = getIntent().getStringExtra("Yupcqk9o");
        // Example: with pageId "7" the name ends in "27.jpg". A missing extra concatenates as
        // "null", giving "2null.jpg", which fails to open, so the image is left empty.
        String imageAsset = "R20sg1lhchtclpdn/z8xjyhl3eovgmr" + imageGroup + pageId + ".jpg";

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageView.setImageBitmap(loadAssetBitmap(this, imageAsset));
        progressBar = findViewById(R.id.loadingProgress);
        statusText = findViewById(R.id.statusText);
        startButton = findViewById(R.id.startButton);
        nextButton = findViewById(R.id.nextButton);
        // Hidden until the second stage finishes.
        nextButton.setVisibility(View.INVISIBLE);

        // Runs two simulated loading stages, then reveals the next button.
        final Runnable progressRunnable = new Runnable() {
            public void run() {

                // These sleeps run on the worker thread started by the start button, so they do
                // not block the UI; each loop step adds one and posts an update.
                SystemClock.sleep(971);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    // nextInt(340) returns 0 to 339, so each step waits 8 to 347 ms and the 100
                    // steps take about 0.8 to 35 s.
                    SystemClock.sleep(8 + rand.nextInt(340));
                    uiHandler.post(new Runnable() {
                        public void run() {

                            // The runnable reads progress when it runs, not when it was posted.
                            progressBar.setProgress(progress);
                            statusText.setText(progress + getString(R.string.firstStageSuffix));
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    public void run() {

                        // Resets the counter so the second stage again counts from 0.
                        progress = 0;
                        statusText.setText(getString(R.string.firstStageDone));
                    }
                });

                SystemClock.sleep(1233);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    // Second-stage steps wait 5 to 211 ms each, about 0.5 to 21 s for 100 steps.
                    SystemClock.sleep(5 + rand.nextInt(207));
                    uiHandler.post(new Runnable() {
                        public void run() {

                            progressBar.setProgress(progress);
                            statusText.setText(progress + getString(R.string.secondStageSuffix));
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    public void run() {

                        // Only the end of the second stage reveals the next button.
                        nextButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        statusText.setText(getString(R.string.secondStageDone));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // Disabled while a run is in progress so a second thread is not started; the next
                // button enables it again.
                startButton.setEnabled(false);

                new Thread(progressRunnable).start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startButton.setEnabled(true);
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                statusText.setText("");

                // Resets the screen, then sends the same pageId on to LoadingActivity.
                nextIntent = new Intent(ImageLoadingActivity.this, LoadingActivity.class);
                // Set before showing the ad so proceed() opens LoadingActivity instead of
                // finishing.
                launchNext = true;

                nextIntent.putExtra("Yupcqk9o", pageId);
                showInterstitialAd();
            }
        });
    }

    /**
     * Returns null when the asset cannot be opened (the IOException is printed) or when the stream
     * cannot be decoded.
     */
    public static Bitmap loadAssetBitmap(Context context, String strAssetName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strAssetName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void proceed() {
        // Example: next sets launchNext, the ad is dismissed, and LoadingActivity starts while
        // this activity stays open.
        if (launchNext) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {

        this.bannerAd.setVisibility(View.GONE);

        // Clearing launchNext makes a later proceed() call finish() again instead of opening
        // LoadingActivity. Trace: the loaded ad is shown here, its shown callback clears
        // interstitialAd, dismissal calls proceed(), and this second finish() reaches
        // super.finish().
        launchNext = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * The result only updates the stored flag and the field; nothing here navigates.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl).withPersonalizedAdsOption().withListener(
                new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Saves the choice and updates the field so later banner and interstitial
                        // requests follow it; any other status leaves both unchanged.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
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
                }).withNonPersonalizedAdsOption().build();

        consentForm.load();
    }

}
