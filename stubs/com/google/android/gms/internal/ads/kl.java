// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

/** The mediation adapters; there are none. */
public class kl {
}
