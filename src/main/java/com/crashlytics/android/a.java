/*
 * Groups three component objects, made by the default constructor or passed in, into one fixed
 * collection that c() returns, and reports a constant version string and identifier through a()
 * and b(); e() just delegates to d(), which yields null.
 */
package com.crashlytics.android;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import unnamed.pn;
import unnamed.qt;
import unnamed.rf;
import unnamed.zu;
import unnamed.zv;

public class a extends zu implements zv {
    public final pn a;
    public final qt b;
    public final rf c;
    public final Collection<? extends zu> d;

    @Override
    protected Object e() {
        return d();
    }

    public a() {
        this(new pn(), new qt(), new rf());
    }

    a(pn firstKit, qt secondKit, rf thirdKit) {
        this.a = firstKit;
        this.b = secondKit;
        this.c = thirdKit;
        // The unmodifiable wrapper blocks set() as well as add and remove on the fixed-size list,
        // so callers of c() always see firstKit, secondKit, thirdKit in that order.
        this.d = Collections.unmodifiableCollection(Arrays.asList(new zu[]{firstKit, secondKit, thirdKit}));
    }

    @Override
    public Collection<? extends zu> c() {
        return this.d;
    }

    @Override
    public String a() {
        return "2.9.9.32";
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    protected Void d() {
        return null;
    }
}
