// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.ads;

/** Ad events; none is ever sent, since nothing loads. */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
