// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

/** The ads client. */
public class bqp {
}
