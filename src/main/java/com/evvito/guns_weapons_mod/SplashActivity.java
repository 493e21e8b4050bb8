/*
 * Shows a picture from the app's assets, runs a simulated progress bar on a background thread, and
 * then reveals a continue button. Pressing the button shows a preloaded interstitial ad if one is
 * held, and opens MainActivity when that ad is dismissed or fails to show; with no ad,
 * MainActivity opens at once. Ad loading starts in onResume, and the banner load starts only after
 * the interstitial load has either succeeded or failed. A personalized-ads flag, read from shared
 * preferences and changed through the menu's consent form, decides whether ad requests carry the
 * non-personalized extra. finish() is overridden so that leaving the screen also shows a pending
 * interstitial first; openMainOnFinish tells proceedAfterAd whether to open MainActivity or close.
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

public class SplashActivity extends AppCompatActivity {
    /**
     * Shared preferences file in which the consent choice is stored under PERSONALIZED_ADS_KEY.
     */
    public static final String PREFS_NAME = "Vohqcdpl1wdr";
    private static final String PERSONALIZED_ADS_KEY = "pmfzcduvfbnbqfy";

    /**
     * Holds a loaded interstitial only until it appears or fails to show; both of those cases set
     * it back to null. Null means there is nothing to show, both for showInterstitialAd and for
     * finish.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Set to true by the continue button and reset by finish(), so proceedAfterAd opens
     * MainActivity only for a button-started ad.
     */
    private boolean openMainOnFinish;
    /**
     * When false, every ad request carries the "npa" = "1" extra. It is read in onCreate and
     * updated by the menu consent form.
     */
    private boolean personalizedAds;
    private ConsentForm consentForm;

    private ProgressBar progressBar;
    /**
     * Both values are joined between the asset folder prefix and ".jpg". For example, prefix "1"
     * with extra "5" gives a name ending in "15.jpg". A missing extra puts "null" into the name.
     */
    String imagePrefix = "1";
    String imageName ;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. The worker thread uses it to post view updates there.
     */
    private Handler uiHandler = new Handler();
    /**
     * The worker thread increments this value and the posted runnables read it. The completion
     * runnable sets it back to 0.
     */
    private int progress = 0;
    private TextView statusText, progressText;
    private Button continueButton;
    private Intent nextIntent;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.layoutAsset5);

        bannerAd = findViewById(R.id.bannerAdView);
        // A missing key defaults to true, so requests stay personalized until the consent form
        // records a non-personalized choice.
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        personalizedAds = sharedPreferences.getBoolean(PERSONALIZED_ADS_KEY, true);

        ImageView imageView = findViewById(R.id.idAsset12);
        imageName = getIntent().getStringExtra("Yupcqk9o");
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // If the asset cannot be opened, loadAssetBitmap returns null, and setImageBitmap(null)
        // leaves the view without a picture.
        imageView.setImageBitmap(loadAssetBitmap(this, "R20sg1lhchtclpdn/z8xjyhl3eovgmr"+imagePrefix+imageName+".jpg"));

        progressBar = findViewById(R.id.idAsset5);
        progressText = findViewById(R.id.idAsset2);
        statusText = findViewById(R.id.idAsset1);
        continueButton = findViewById(R.id.idAsset7);
        // Kept invisible until the completion runnable runs, so the user cannot continue before
        // progress reaches 100.
        continueButton.setVisibility(View.INVISIBLE);
        Runnable runnable = new Runnable() {
            public void run() {
                // Initial delay before the progress starts
                SystemClock.sleep(971);

                // Each pass adds 1 and sleeps 8 to 332 ms, because nextInt(325) gives 0 to 324 and
                // then 8 is added. The 100 steps therefore take between 0.8 and 33.2 seconds after
                // the first delay.
                while (progress < 100) {
                    Random random = new Random();
                    progress++;
                    // Obtain random elapsed time for this iteration
                    SystemClock.sleep(random.nextInt(333- 8) + 8);
                    // Post progress
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.stringAsset3));
                        } // End run.
                    });
                } // End while.

                // Show the completed state
                uiHandler.post(new Runnable() {
                    public void run() {
                        statusText.setVisibility(View.VISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.stringAsset17));
                    } // End run.
                });


            } // End run.
        }
        ; // End runnable.
        progressBar.setVisibility(View.VISIBLE);
        // Create a thread and pass it the runnable to execute
        new Thread(runnable).start();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(SplashActivity.this, MainActivity.class);
                openMainOnFinish = true;
                showInterstitialAd();
            }
        });

    }

    /**
     * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads a new ad only when none is held. The field is cleared once an ad appears, so
        // coming back here after an ad starts a fresh load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }


    private void loadInterstitialAd() {
        AdRequest adRequest;
        // Non-personalized requests pass "npa" = "1" in the AdMob adapter's extras bundle;
        // otherwise a plain request is built.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        InterstitialAd.load(this,
                getString(R.string.interstitialAdUnitId), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        SplashActivity.this.interstitialAd = interstitialAd;

                        SplashActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field was already cleared in onAdShowedFullScreenContent, so
                                // proceedAfterAd only has to decide between MainActivity and
                                // closing.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                // Cleared before proceeding, so a later finish() call reaches
                                // super.finish instead of trying this ad again.
                                SplashActivity.this.interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                SplashActivity.this.interstitialAd = null;
                            }
                        });

                        // Called from both load outcomes, so the banner request always follows the
                        // interstitial attempt.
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

            adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // The banner becomes visible only after it loads; on failure it is set to GONE and takes
        // no layout space.
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case catches any exception and ignores it, for example when no app can open the
        // link. Every item, handled or not, returns true.
        switch (item.getItemId()) {
            case R.id.menuItemPrivacy:
                final String privacyPolicyUrl = getString(R.string.privacyPolicyUrl);
                final Uri uriPrivacy = Uri.parse(privacyPolicyUrl);
                try {
                    final Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, uriPrivacy);
                    startActivity(intentPrivacy);
                } catch (Exception e) {
                }
                break;
            case R.id.menuItemWebsite:
                final String websiteUrl = getString(R.string.websiteUrl);
                final Uri uriWebsite = Uri.parse(websiteUrl);
                try {
                    final Intent intentWebsite = new Intent(Intent.ACTION_VIEW, uriWebsite);
                    startActivity(intentWebsite);
                } catch (Exception e) {
                }
                break;
            case R.id.menuItemConsent:
                try {
                    loadConsentForm();
                } catch (Exception e) {
                }
                break;
        }

        return true;
    }

    private void showInterstitialAd() {
        // The banner is hidden before the full-screen ad. Without a loaded ad, the flow goes
        // straight to proceedAfterAd.
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd() {
        if (openMainOnFinish) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    /**
     * Every close path shows a held interstitial first. After that ad is dismissed, proceedAfterAd
     * sees openMainOnFinish as false and calls finish again. The showed-callback has cleared the
     * field by then, so this second call reaches super.finish.
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);

        openMainOnFinish = false;

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL, privacyUrl stays null and is passed to the
            // builder as it is.
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {
        }

        // The form offers both personalized and non-personalized options. load() runs
        // asynchronously, and the form is shown only from onConsentFormLoaded.
        consentForm = new ConsentForm.Builder(this, privacyUrl).
                withPersonalizedAdsOption().
                withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only these two statuses change the stored choice; any other status
                        // leaves the preference and the field as they were. A new value affects
                        // only ad requests built after this point.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            // commit() writes synchronously, so the choice is on disk before the
                            // field changes.
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().
                                    putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                            personalizedAds = false;
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().
                                    putBoolean(PERSONALIZED_ADS_KEY, true).commit();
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
