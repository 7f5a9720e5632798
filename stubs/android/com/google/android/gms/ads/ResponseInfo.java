// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads;

public class ResponseInfo {
    @Override
    public String toString() {
        return "ResponseInfo: test ad";
    }
}
