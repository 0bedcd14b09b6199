/*
 * Groups seven int constants, s1 through s7, in the nested class a_2; their values are
 * consecutive, each one greater than the last.
 */
package com.google.android.gms.ads.d;

public final class a {

    public static final class a_2 {
        public static final int s1 = 2131623986;
        public static final int s2 = 2131623987;
        public static final int s3 = 2131623988;
        public static final int s4 = 2131623989;
        public static final int s5 = 2131623990;
        public static final int s6 = 2131623991;
        public static final int s7 = 2131623992;
    }
}
