// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

import android.content.Context;

/** Makes the settings manager of a client. */
public final class bqv {
    public bqv(bqp client, Context context) {
    }

    public Object a(Context context, boolean remote) {
        return new bsi();
    }
}
