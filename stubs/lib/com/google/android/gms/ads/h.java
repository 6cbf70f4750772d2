// Stand-in for the ads library's interstitial (obfuscated h). No ad network is reached: a load
// answers on the main thread that the ad loaded; show answers opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class h {

    private a listener;
    private String adUnitId;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(c request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a();
            }
        });
    }

    public void a() {
        // Runs even before any load, unlike the real interstitial.
        Log.i("Ads", "interstitial " + adUnitId + " shown");
        if (listener != null) {
            listener.b();
            listener.c();
        }
    }
}
