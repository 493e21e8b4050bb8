/*
 * Shows six items whose image button and plain button each open ImageViewerActivity, with an
 * interstitial ad shown in between when one is ready. Every ad request is built from the
 * nonPersonalizedAds flag. onCreate reads that flag from shared preferences, and the consent form
 * updates it. onResume loads the interstitial while a loading layout hides the content; however
 * that load ends, the content is revealed and a banner load starts. A tap stores its target in
 * pendingIntent and calls showInterstitialThenOpen, and the interstitial callbacks start that
 * intent once the ad is dismissed or fails to show.
 */
package com.evvito.guns_weapons_mod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Name of the preferences file that onCreate reads and that the consent form callback writes
     * when the form closes.
     */
    public static final String PREFS_NAME = "Vohqcdpl1wdr";
    /**
     * Boolean key in that file; when it is missing onCreate reads true, so ads stay personalized
     * until the form records a non-personalized choice.
     */
    private static final String PERSONALIZED_ADS_KEY = "pmfzcduvfbnbqfy";
    /**
     * Banner view whose visibility follows the last banner load result; it is forced to GONE
     * before an item opens.
     */
    private AdView bannerAd;

    /**
     * Read in onCreate and updated by the menu consent form.
     */
    private boolean nonPersonalizedAds;

    /**
     * The two layouts are swapped: the loading one shows while onResume's interstitial load runs,
     * and the content one returns when the load succeeds or fails.
     */
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    /**
     * A loaded interstitial that has not been shown yet. Null means none is ready, which makes
     * onResume start a load and makes showInterstitialThenOpen go straight to the target.
     */
    private InterstitialAd interstitialAd;

    /**
     * The target of the item tapped last; every click listener sets it before calling
     * showInterstitialThenOpen.
     */
    private Intent pendingIntent;

    /**
     * Kept in a field because the load callback calls show() on this same instance.
     */
    private ConsentForm consentForm;

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate and again on each return, for example from ImageViewerActivity. Once
        // an ad has been shown its callback has cleared the field, so a fresh ad is loaded and the
        // content stays hidden until that load ends.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;

        // The extras bundle marks the request as non-personalized for the AdMob adapter. The flag
        // is read when the request is built, so a consent change affects the next load.
        if (nonPersonalizedAds){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();

        }

        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        interstitialAd = ad;

                        // Callbacks are attached before any show. Dismissal continues to the
                        // tapped item, and a failed show also clears the ad so the next onResume
                        // loads another.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startPendingIntent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, since a shown interstitial
                                // cannot be reused; a later tap before the next onResume therefore
                                // opens its item directly.
                                MainActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MainActivity.this.interstitialAd = null;
                                startPendingIntent();
                            }
                        });

                        loadBannerAd();
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load still reveals the content so the user can go on without an
                        // ad; with interstitialAd null, taps open items directly.
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        interstitialAd = null;

                        loadBannerAd();
                    }
                });
    }

    /**
     * Builds the same personalized or non-personalized request as the interstitial, then loads it
     * into the banner. The listener shows the banner on success and hides it on failure.
     */
    private void loadBannerAd() {
        AdRequest adRequest;

        if(nonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's privacy, website and consent items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.mainMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Privacy and website open their URLs in an external viewer, and consent opens the form. A
        // failure, such as no app able to open the link, is caught and leaves the screen as it
        // was. Every item is reported as handled.
        int id = item.getItemId();

        if (id == R.id.menuItemPrivacy) {
            Uri webpage = Uri.parse(getString(R.string.privacyPolicyUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
            } catch (Exception exception) {

            }
        } else if (id == R.id.menuItemWebsite) {
            Uri webpage = Uri.parse(getString(R.string.websiteUrl));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
            } catch (Exception exception) {

            }
        } else if (id == R.id.menuItemConsent) {
            try {
                showConsentForm();
            } catch (Exception exception) {

            }
        }

        return true;
    }

    /**
     * Hides the banner first so it is not left over the interstitial. With an ad ready it is
     * shown, and its callbacks start pendingIntent afterwards; otherwise pendingIntent starts at
     * once, so callers must set it before calling.
     */
    private void showInterstitialThenOpen() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startPendingIntent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setTheme(R.style.appTheme);
        bannerAd = findViewById(R.id.bannerAdView);

        // Defaults to true, so on a first launch with no stored choice ads are requested as
        // personalized.
        boolean personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        //Setup Non Personalized Ads
        nonPersonalizedAds = !personalizedAds;

        //Setup Interstitial Ad
        contentLayout = findViewById(R.id.contentLayoutId);
        // Both layouts are looked up here, before onResume first toggles them.
        loadingLayout = findViewById(R.id.loadingLayoutId);

        // Each of the six rows follows one pattern. Its label gets the item prefix plus the row
        // number. Both its image button and its button open ImageViewerActivity with the extra set
        // to that number as a string; for example, row 3 sends "3".
        ImageButton imageButton1 = findViewById(R.id.imageButton1);
        TextView textView = findViewById(R.id.textView1);
        textView.setText(getString(R.string.itemLabelPrefix) + " # 1");
        imageButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "1");
                showInterstitialThenOpen();
            }
        });
        Button button1 = findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "1");
                showInterstitialThenOpen();
            }
        });
        ImageButton imageButton2 = findViewById(R.id.imageButton2);
        TextView textView2 = findViewById(R.id.textView2);
        textView2.setText(getString(R.string.itemLabelPrefix) + " # 2");
        imageButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "2");
                showInterstitialThenOpen();
            }
        });
        Button button2 = findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "2");
                showInterstitialThenOpen();
            }
        });

        ImageButton imageButton3 = findViewById(R.id.imageButton3);
        TextView textView3 = findViewById(R.id.textView3);
        textView3.setText(getString(R.string.itemLabelPrefix) + " # 3");
        imageButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "3");
                showInterstitialThenOpen();
            }
        });
        Button button3 = findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "3");
                showInterstitialThenOpen();
            }
        });

        ImageButton imageButton4 = findViewById(R.id.imageButton4);
        TextView textView4 = findViewById(R.id.textView4);
        textView4.setText(getString(R.string.itemLabelPrefix) + " # 4");
        imageButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "4");
                showInterstitialThenOpen();
            }
        });
        Button button4 = findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "4");
                showInterstitialThenOpen();
            }
        });

        ImageButton imageButton5 = findViewById(R.id.imageButton5);
        TextView textView5 = findViewById(R.id.textView5);
        textView5.setText(getString(R.string.itemLabelPrefix) + " # 5");
        imageButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "5");
                showInterstitialThenOpen();
            }
        });
        Button button5 = findViewById(R.id.button5);
        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "5");
                showInterstitialThenOpen();
            }
        });

        ImageButton imageButton6 = findViewById(R.id.imageButton6);
        TextView textView6 = findViewById(R.id.textView6);
        textView6.setText(getString(R.string.itemLabelPrefix) + " # 6");
        imageButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "6");
                showInterstitialThenOpen();
            }
        });
        Button button6 = findViewById(R.id.button6);
        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pendingIntent = new Intent(MainActivity.this, ImageViewerActivity.class);
                pendingIntent.putExtra("Yupcqk9o", "6");
                showInterstitialThenOpen();
            }
        });

    }
    /**
     * Starts whatever target the last tap stored. It is reached from either interstitial callback,
     * or from showInterstitialThenOpen when no ad is ready.
     */
    private void startPendingIntent() {
        startActivity(pendingIntent);
    }

    /**
     * Builds a consent form that offers personalized and non-personalized ads and links to the
     * privacy policy URL. load() runs asynchronously, and the form is shown from
     * onConsentFormLoaded.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacyPolicyUrl));

        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl).withPersonalizedAdsOption().withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {

            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Each choice is committed to preferences for later launches and copied to
                // nonPersonalizedAds for the next ad request. Any other status changes neither, so
                // the previous setting stays.
                if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                    nonPersonalizedAds = true;
                }
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                    nonPersonalizedAds = false;
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                
            }
        }).withNonPersonalizedAdsOption().build();

        consentForm.load();
    }
}
