/*
 * Serves a one-table key/value store through a ContentProvider. Each operation first checks, in
 * checkUri, that the URI is the single registered setting path, then runs the caller's selection
 * directly on the table in settings.db. query registers its cursor for change notification, and
 * insert and update notify observers of that URI when they change rows. When the database is first
 * created, the table is filled with one row per default, each value stored as text.
 */
package com.talletia.weather.provider.settings;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Map;

/**
 * The settings store behind WeatherSettings: one row of text per key, the defaults of
 * WeatherSettingsData seeded when the database is created.
 */
public class WeatherSettingsProvider extends ContentProvider {

    private static final String TABLE_NAME = "setting";
    /**
     * Match code of the one path AUTHORITY/setting; checkUri refuses any other URI, including one
     * with an id appended.
     */
    private static final int SETTING = 1;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(WeatherSettingsData.AUTHORITY, TABLE_NAME, SETTING);
    }

    private SettingsDatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened on the first read or write.
        mOpenHelper = new SettingsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkUri(uri);
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI, so the notifyChange calls in insert and update reach whoever
        // holds it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        // insert returns -1 on failure, for example a second row for an existing key against the
        // UNIQUE column; the caller then gets null and no notification is sent.
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
        // An update that matches no rows sends no notification and returns 0.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        // Deletes send no change notification.
        return mOpenHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static void checkUri(Uri uri) {
        if (URI_MATCHER.match(uri) != SETTING) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static class SettingsDatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "settings.db";
        private static final int DATABASE_VERSION = 1;

        SettingsDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE key column allows one row per setting.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                    + WeatherSettingsData.KEY_KEY + " TEXT UNIQUE,"
                    + WeatherSettingsData.KEY_VALUE + " TEXT);");
            for (Map.Entry<String, Object> entry : WeatherSettingsData.sSettingsKeyDefaultValue.entrySet()) {
                ContentValues values = new ContentValues();
                values.put(WeatherSettingsData.KEY_KEY, entry.getKey());
                // Every default is stored as text: true becomes "true", 5 becomes "5" and a null
                // default becomes "null".
                values.put(WeatherSettingsData.KEY_VALUE, String.valueOf(entry.getValue()));
                db.insert(TABLE_NAME, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
