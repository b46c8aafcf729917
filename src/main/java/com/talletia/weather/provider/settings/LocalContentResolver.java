/*
 * Forwards query, update and insert unchanged to the ContentResolver given at construction, and
 * returns its results as they are.
 */
package com.talletia.weather.provider.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The calls WeatherSettings makes on the settings provider.
 */
public class LocalContentResolver {

    /**
     * Set once in the constructor; every call goes through it.
     */
    private final ContentResolver mContentResolver;

    /**
     * The resolver is not checked, so a null one fails only on the first call.
     */
    public LocalContentResolver(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return mContentResolver.update(uri, values, where, selectionArgs);
    }

    public Uri insert(Uri uri, ContentValues values) {
        return mContentResolver.insert(uri, values);
    }
}
