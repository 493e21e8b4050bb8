// Stand-in for the ad SDK's InterstitialAd (the SDK is not served here): every load gives an ad
// that keeps its request and shows nothing; show() reports it shown, then dismissed, or, once the
// ad is more than an hour old, that it failed to show. Every callback is posted to the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private static final long EXPIRY_MILLIS = 60 * 60 * 1000;

    private final AdRequest request;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback callback;

    private InterstitialAd(AdRequest request) {
        this.request = request;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd(request)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
