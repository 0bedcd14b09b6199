// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

import android.content.Context;

/** The ads settings, set up once per process. */
public final class bth {
    public static final Object a = new Object();
    private static final bth instance = new bth();
    public bsi b;

    public static bth a() {
        return instance;
    }

    /** Called when setup has finished. */
    public void a(Context context) {
    }
}
