// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(String message, ResponseInfo responseInfo) {
        super(message);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
