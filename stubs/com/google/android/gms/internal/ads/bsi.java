// Stand-in for the mobile ads SDK, which no registry here serves: it serves no ads.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.a.b;

/** The settings manager: setup calls that start nothing. */
public class bsi {
    public void a() throws RemoteException {
    }

    public void a(kl adapters) throws RemoteException {
    }

    public void a(String appId, b onDone) throws RemoteException {
    }
}
