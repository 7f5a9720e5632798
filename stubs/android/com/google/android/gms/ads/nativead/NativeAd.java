// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final Image icon = new Image(new ColorDrawable(0xFF9E9E9E));

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "A plain test ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return "Test advertiser";
    }

    public void destroy() {
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
