// Stand-in for the ads library's ad request (obfuscated c), built by new c.a().a().
package com.google.android.gms.ads;

public class c {

    public static class a {
        public c a() {
            return new c();
        }
    }
}
