// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class aai {
    public static void c(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
