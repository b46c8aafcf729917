/*
 * Static helpers that turn a null cursor into a NullPointerException naming the URI or a message,
 * and close a cursor only when it is non-null.
 */
package com.talletia.weather.provider.settings;

import android.database.Cursor;
import android.net.Uri;

public class CursorUtil {

    public static void assertCursorIsNotNull(Cursor cursor, Uri uri) {

        if (cursor == null) {

            throw new NullPointerException("Query failed: " + uri);

        }

    }

    public static void assertCursorIsNotNull(Cursor cursor, String message) {

        if (cursor == null) {

            throw new NullPointerException("Query failed: " + message);

        }

    }

    /**
     * Lets callers close a cursor without first checking whether the query returned one.
     */
    public static void close(Cursor cursor) {

        if (cursor != null) {

            cursor.close();

        }

    }



}
