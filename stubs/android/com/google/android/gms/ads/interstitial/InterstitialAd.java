// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {
    public static int shownCount;

    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        shownCount++;
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
