// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads. */
public final class InterstitialAd {
    public final Ad a = new Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Empty here; the SDK's loadAd starts fetching an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public static final class Ad {
        /** Whether an ad has loaded: never. */
        public boolean a() {
            return false;
        }

        /** Shows the loaded ad; there is none. */
        public void c() {
        }
    }
}
