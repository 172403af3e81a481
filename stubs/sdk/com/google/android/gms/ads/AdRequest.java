// Stand-in for the Google Mobile Ads SDK, which is not available here: a request carries nothing.
package com.google.android.gms.ads;

/**
 * An empty ad request, made through {@link Builder}.
 */
public final class AdRequest {

    /** Error code reported when no ad is available (always, here). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
