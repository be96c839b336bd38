// Stand-in for the AdMob ad request of Google Mobile Ads; the SDK is not rebuilt and never fills
// an ad, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
