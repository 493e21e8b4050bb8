/*
 * Shows one bundled JPEG picked by an intent extra and runs a two-stage progress animation on a
 * worker thread. When the progress finishes, the next button passes the same image name on to
 * ImageLoadingActivity. Ads run through the flow: onResume requests an interstitial, and whether
 * that load succeeds or fails it then triggers a banner request. The interstitial's dismiss or
 * failure callbacks call proceedToNext, which reads launchNextOnClose and nextIntent to either
 * open the next screen or finish. personalizedAds is read from preferences in onCreate and changed
 * by the consent form, and it decides whether ad requests carry the non-personalized extra.
 */
package com.evvito.guns_weapons_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class  ImageViewerActivity extends AppCompatActivity {

    /**
     * Holds a loaded interstitial only between onAdLoaded and the moment it is shown or fails to
     * show; null means none is ready, which onResume, showAdThenNext and finish all test.
     */
    private InterstitialAd interstitialAd;
    /**
     * Wall-clock seconds at creation, compared with the ratingDialogTimestamp resource to decide
     * whether the rating dialog may appear.
     */
    long startTimeSeconds;
    /**
     * Placed between the asset folder path and imageName, so an imageName of "7" loads a file
     * whose name ends in "17.jpg".
     */
    String imagePrefix = "1";
    private Button startButton;
    private Button nextButton;
    private TextView progressText;
    private ProgressBar progressBar;
    private ConsentForm consentForm;
    private AdView bannerAdView;
    private boolean personalizedAds;
    // ime slike koje se dodaje u adresu u folderu assets
    String imageName;
    /**
     * Set only by the next button and cleared in finish; proceedToNext starts nextIntent when it
     * is true and finishes the activity otherwise.
     */
    private boolean launchNextOnClose;

    /**
     * Preference file and key that record that the rating dialog was already shown.
     */
    public static final String RATING_PREFS = "frsxw6aqdgfx7";
    private static final String RATING_SHOWN_KEY = "V0u3cfm";

    /**
     * Preference file and key holding the ad personalization choice; a missing key reads as true
     * in onCreate.
     */
    public static final String CONSENT_PREFS="Vohqcdpl1wdr";
    private static final String CONSENT_KEY = "pmfzcduvfbnbqfy";

    /**
     * Built in the next button listener and started later by proceedToNext, possibly after an
     * interstitial closes.
     */
    private Intent nextIntent;


    @Override
    public void onResume()
    {
        super.onResume();
        // onResume also runs right after onCreate, so bannerAdView is already set when the load
        // callbacks reach loadBanner; a shown ad clears the reference, so coming back to this
        // screen requests a fresh one.
        if (this.interstitialAd == null) {
            loadInterstitial();
        }

    }

    /**
     * Loads asynchronously; the result arrives only through the callback, which stores the ad,
     * wires its navigation callbacks and then starts the banner request.
     */
    private void loadInterstitial() {
        AdRequest adRequest;
        // "npa" set to "1" asks AdMob for non-personalized ads. personalizedAds is read in
        // onCreate and updated by the menu consent form.
        if(!personalizedAds){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        // These callbacks tie the ad's lifecycle to navigation, so whatever
                        // follows showAdThenNext or finish happens only once the ad is closed or
                        // fails.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        proceedToNext();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;

                                    }

                                    // With no ad on screen, navigation goes on at once so the user
                                    // is not left waiting.
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        interstitialAd = null;
                                        proceedToNext();

                                    }
                                });

                        // The banner is requested only after the interstitial request settles, so
                        // each interstitial load attempt leads to exactly one banner request.
                        loadBanner();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        // Whether this load fails or succeeds, the banner is still requested.
                        loadBanner(); // only load the banner here, do not attempt to re-interstitial
                    }
                });
    }

    /**
     * Uses the same non-personalized extra rule as the interstitial; the listener shows the banner
     * when it fills and removes it from the layout when it fails.
     */
    private void loadBanner() {
        AdRequest adRequest;
        if(!personalizedAds){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerAdView.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainMenu, menu);
        return true;
    }

    /**
     * Every branch returns true. A failure to open a browser, for example when no app handles the
     * link, is caught and ignored, and the website and consent branches fall through to the final
     * return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuItemPrivacy) {
            Uri uriUrl = Uri.parse(getString(R.string.privacyPolicyUrl));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            try{
                startActivity(launchBrowser);
            } catch (Exception e){

            }

            return true;
        }

        if (id == R.id.menuItemWebsite) {
            Uri uriUrl = Uri.parse(getString(R.string.websiteUrl));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            try {
                startActivity(launchBrowser);
            } catch (Exception e){

            }
        }

        if(id == R.id.menuItemConsent){
           try{ showConsentForm(); } catch (Exception e){ }
        }


        return true;
    }

    /**
     * Hides the banner first so it does not show under a full-screen ad; when no interstitial is
     * ready, it moves on at once instead of waiting for a callback.
     */
    private void showAdThenNext() {
        bannerAdView.setVisibility(View.GONE);
        if(interstitialAd != null){
            interstitialAd.show(ImageViewerActivity.this);
        } else proceedToNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageViewerLayout);

        bannerAdView = findViewById(R.id.bannerAdView);
        // The default of true means ads are requested as personalized until the consent form
        // stores a different choice.
        SharedPreferences sharedPrefs = getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE);
        personalizedAds = sharedPrefs.getBoolean(CONSENT_KEY, true);

        final ImageView imageView = findViewById(R.id.imageView);

        // The same value is forwarded unchanged to ImageLoadingActivity by the next button.
        imageName = getIntent().getStringExtra("Yupcqk9o");

        // loadAssetBitmap returns null when the asset cannot be opened, and setImageBitmap(null)
        // then leaves the view empty.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // loadAssetBitmap definirana malo nize
        imageView.setImageBitmap(loadAssetBitmap(this, "R20sg1lhchtclpdn/z8xjyhl3eovgmr" + imagePrefix + imageName + ".jpg" ));

        // progress bar
        startTimeSeconds = System.currentTimeMillis()/1000;
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
        startButton = findViewById(R.id.startButton);
        nextButton = findViewById(R.id.nextButton);
        // The next button stays hidden until the second progress stage posts its completion.
        nextButton.setVisibility(View.INVISIBLE);

        // rating dialog
        if (startTimeSeconds > Long.parseLong(getString(R.string.ratingDialogTimestamp))){
            // Runs only when the creation time is later than the timestamp resource parsed as a
            // long; showRatingDialog itself limits the dialog to once per install.
            showRatingDialog();
        }


        // Runs on a worker thread and sleeps between steps; every view change is posted to
        // uiHandler because views may only be touched on the main thread. Stage one pauses 971 ms
        // and then takes 100 steps of 8 to 352 ms each (nextInt(345) gives 0 to 344). Stage two
        // starts after a 1233 ms pause and takes steps of 5 to 202 ms. Each posted runnable reads
        // the progress field when it runs, not the value it had when it was posted.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(971);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(345) + 8);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.progressFirstStageSuffix));
                        }
                    });

                }
                // This reset to 0 is posted rather than done here, and the second loop depends on
                // it having run during the 1233 ms sleep; if progress were still 100, the second
                // stage would be skipped.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress=0;
                        progressText.setText(getString(R.string.progressFirstStageDone));

                    }
                });
                SystemClock.sleep(1233);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(198) + 5);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(String.valueOf(progress) + getString(R.string.progressSecondStageSuffix));
                        }
                    });

                }
                // The final post shows the next button and resets the counter for the next run.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setVisibility(View.VISIBLE);
                        progress=0;
                        progressText.setText(getString(R.string.progressDone));
                    }
                });

            }
        };

        // click listener za start button
        startButton.setOnClickListener( new View.OnClickListener(){
            // Disabling start prevents a second worker from being launched by repeated taps; only
            // the next button turns it back on.
            public void onClick(View v) {
                nextButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                new Thread(progressRunnable).start();
            }
        });

        // click listener za next button koji salje ime slike na sljedeci screen
        nextButton.setOnClickListener( new View.OnClickListener(){
            // Puts the screen back in its initial state, then prepares the hand-off.
            // launchNextOnClose must be set before showAdThenNext so that the ad's dismiss
            // callback opens the next screen rather than finishing.
            public void onClick(View v){
                // klikne onda da opet moze raditi stvari pa restartujem sve obratno...
                startButton.setEnabled(true);
                progress=0;
                progressBar.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                progressText.setText("");
                // impelementiram sljedecu aktivnost i saljem joj ime slike
                nextIntent = new Intent(ImageViewerActivity.this, ImageLoadingActivity.class);
                launchNextOnClose = true;
                nextIntent.putExtra("Yupcqk9o", imageName);
                showAdThenNext();
            }
        });
    }



    /**
     * The shown flag is written after the try block whether or not the dialog appeared, so even a
     * failed attempt is never repeated; commit writes it synchronously.
     */
    private void showRatingDialog() {
        SharedPreferences sharedPrefs = getSharedPreferences(RATING_PREFS, Context.MODE_PRIVATE);
        boolean ratingShown = sharedPrefs.getBoolean(RATING_SHOWN_KEY, false);
        if (!ratingShown) {

        try{
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View dialogView = inflater.inflate(R.layout.ratingDialogLayout, null);
        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
        // Because the dialog cannot be cancelled, it closes only through its positive button.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.ratingButtonText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Ratings of 3 or below, for example 3.0, only show a toast; a higher rating such
                // as 3.5 opens the app's store page through the market scheme, with the web
                // address as a fallback when no app handles that scheme.
                if(ratingBar.getRating() <= 3){
                    Toast.makeText(ImageViewerActivity.this, getString(R.string.lowRatingMessage), Toast.LENGTH_LONG).show();
                }else {
                    //Go to play store
                    try{startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+getApplicationContext().getPackageName())));
                    }catch(ActivityNotFoundException ae){
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName())));
                    }
                }
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.setTitle(getString(R.string.ratingDialogTitle));
        alertDialog.show();
    } catch (Exception e){
           e.printStackTrace();
        }
            // prikazi rating dialog ali ga nikad vise nemoj pokazivati...
        sharedPrefs.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
    }
        }

    // finds the file in the assets folder and converts it to a bitmap
    public static Bitmap loadAssetBitmap(Context context, String assetName)
    {
        // Returns the decoded bitmap, or null when opening throws an IOException such as for a
        // missing asset; BitmapFactory also returns null for data it cannot decode.
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try
        {
            is = am.open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called from showAdThenNext and from the interstitial's dismiss and failure callbacks, so
     * navigation happens after any ad is gone.
     */
    private void proceedToNext(){
        if(launchNextOnClose){
            startActivity(nextIntent); // start a loading activity
        } else finish(); // or finish the activity completely (i.e. return to previous screen)
    }

    /**
     * Leaving the screen also passes through a ready ad. Here the flag is cleared and the ad is
     * shown; its dismiss callback calls proceedToNext, which calls finish again. By then
     * onAdShowedFullScreenContent has already set interstitialAd to null, so this time
     * super.finish runs.
     */
    @Override
    public void finish() {
        // additional code we need to do whenever we want to kill the activity,
        // regardless of caller
        bannerAdView.setVisibility(View.GONE);
        launchNextOnClose = false;

        if(interstitialAd != null){
            interstitialAd.show(ImageViewerActivity.this);
        } else super.finish();

    }
    /**
     * Written by the worker thread and by runnables on the main thread; the handler below is
     * created during construction on the main thread, so its posts run there.
     */
    private int progress = 0;

    // Define a handler for the communication between the child and the main task
    // The handler will run on the UI thread
    private Handler uiHandler = new Handler();

    /**
     * If the privacy URL resource is malformed, null is passed to the builder. The form is fetched
     * asynchronously and shown only from onConsentFormLoaded.
     */
    private void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();

                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    // Only the two explicit choices update the field and the stored preference;
                    // any other status leaves both unchanged. The new value applies to the next ad
                    // requests, not to ads already loaded.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
                            personalizedAds = false;
                            SharedPreferences sharedPrefs = getSharedPreferences( CONSENT_PREFS, Context.MODE_PRIVATE);
                            sharedPrefs.edit().putBoolean(CONSENT_KEY, false).commit(); }
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            personalizedAds = true;
                            SharedPreferences sharedPrefs = getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE);
                            sharedPrefs.edit().putBoolean(CONSENT_KEY, true).commit(); }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Starts the asynchronous fetch; nothing is displayed until the loaded callback calls
        // show.
        consentForm.load();
    }
    }
