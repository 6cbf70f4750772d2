// Stand-in for the ads library's ad size (obfuscated d); d.a is the 320 x 50 dp banner.
package com.google.android.gms.ads;

public class d {

    public static final d a = new d(320, 50);

    final int width;
    final int height;

    d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
