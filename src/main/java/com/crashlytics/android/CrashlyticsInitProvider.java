package com.crashlytics.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.zo;

/**
 * Created with the app's process, before the Application's onCreate: starts the crash-report kits
 * when b answers that collection is on. It serves no data.
 */
public class CrashlyticsInitProvider extends ContentProvider {

    /**
     * A yes-or-no check that takes the Context.
     */
    interface a {
        boolean a(Context context);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // zo is called only when that check returns true. Otherwise no kit is started from here.
        if (new b().a(context))
            zo.a(context, new com.crashlytics.android.a());
        // Returning true reports the provider as loaded, even when the kits were skipped.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served: every query gets a null cursor, and inserts, updates and deletes
        // change nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
