// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.a;

/** Wraps an object to hand it to the ads SDK. */
public final class b {
    private final Object wrapped;

    private b(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static b a(Object object) {
        return new b(object);
    }
}
