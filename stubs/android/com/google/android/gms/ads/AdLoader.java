// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    // Batches requested and not yet handed out; the last ad of a batch comes after it is counted off.
    private int pending;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAds(AdRequest adRequest, int count) {
        pending++;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 0; i < count - 1; i++) {
                deliver();
            }
            pending--;
            if (count > 0) {
                deliver();
            }
        });
    }

    public boolean isLoading() {
        return pending > 0;
    }

    private void deliver() {
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdLoaded(new NativeAd());
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}
