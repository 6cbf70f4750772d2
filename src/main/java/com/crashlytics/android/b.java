/*
 * Delegates its context check to aao.a(context).b() and returns that boolean.
 */
package com.crashlytics.android;

import android.content.Context;

import unnamed.aao;

class b implements CrashlyticsInitProvider.a {
    @Override
    public boolean a(Context context) {
        return aao.a(context).b();
    }
}
