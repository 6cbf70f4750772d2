// Stand-in for the ads library's listener (obfuscated a): a() loaded, a(int) failed to load,
// b() opened, c() closed, d() left the app. Empty by default.
package com.google.android.gms.ads;

public abstract class a {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
