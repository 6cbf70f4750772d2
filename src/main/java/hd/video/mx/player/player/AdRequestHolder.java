/*
 * Keeps one lazily created holder whose request is built on first use and then handed to every
 * later caller, such as AdManager.loadBanner.
 */
package hd.video.mx.player.player;

import android.util.Log;

public class AdRequestHolder {
    public static AdRequestHolder instance;
    public com.google.android.gms.ads.c adRequest;

    public com.google.android.gms.ads.c getAdRequest() {

        if(adRequest == null) {
            Log.e("mybad","load");

            adRequest = new com.google.android.gms.ads.c.a().a();
        }
        return adRequest;
    }

    public static AdRequestHolder getInstance() {
        if(instance == null)
            instance = new AdRequestHolder();

        return instance;
    }
}
