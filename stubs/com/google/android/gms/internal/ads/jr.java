// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

public final class jr {
    /** Takes the app id and the measurement settings. */
    public static void a(Context context, String appId, Bundle settings) {
    }
}
