// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

public final class bqy {
    public static bqp b() {
        return new bqp();
    }
}
