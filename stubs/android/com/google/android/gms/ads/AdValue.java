// Stand-in for Google Mobile Ads (not served by the registry here): loads a plain test ad, no network.
package com.google.android.gms.ads;

public class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
