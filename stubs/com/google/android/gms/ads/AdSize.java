// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize a = new AdSize();
}
