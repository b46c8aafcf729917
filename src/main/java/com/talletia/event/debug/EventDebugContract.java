/*
 * Keeps debug events in a private SQLite table and reads them back, newest first. addDebugEvent
 * stamps each row with the current time, inserts it, then deletes rows whose id lies MAX_EVENTS or
 * more below the new one, so the table stays bounded. Every read goes through query, with either
 * no filter or a created_timestamps range; today and yesterday are bounded by local midnights from
 * startOfDay. One helper, built on first use from the application context, serves all calls, so
 * callers need no set-up step.
 */
package com.talletia.event.debug;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Debug events ("http" per web-API request, "location" per locating result) kept in the app's own
 * database, the newest {@link #MAX_EVENTS} of them.
 */
public class EventDebugContract {

    public static final String CATEGORY_HTTP = "http";
    public static final String CATEGORY_LOCATION = "location";

    private static final String DATABASE_NAME = "debug_event.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "debug_event";
    /**
     * The trim after each insert keeps ids above newRowId - 1000: inserting row 1500 deletes ids
     * up to 500 and leaves 501..1500.
     */
    private static final int MAX_EVENTS = 1000;
    /**
     * query reads columns by position 0..4, so this order and the reads there must change
     * together.
     */
    private static final String[] COLUMNS = {"category", "event", "data1", "data2", "created_timestamps"};

    private static DebugEventDatabaseHelper sHelper;

    public static class DebugEvent {
        public String category;
        public String event;
        public String data1;
        public String data2;
        public long createdTimestamps;

        @Override
        public String toString() {
            // Formats in the device's default time zone; createdTimestamps is milliseconds since
            // the epoch.
            return "time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(createdTimestamps))
                    + "\ncategory: " + category + "\nevent: " + event + "\ndata1: " + data1 + "\ndata2: " + data2;
        }
    }

    public static void addDebugEvent(Context context, String category, String event, String data1, String data2) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("event", event);
        values.put("data1", data1);
        values.put("data2", data2);
        // Range reads compare against this millisecond value.
        values.put("created_timestamps", System.currentTimeMillis());
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        long rowId = db.insert(TABLE_NAME, null, values);
        // A failed insert gives rowId -1, so the bound is -1001 and nothing is deleted.
        db.delete(TABLE_NAME, "_id <= ?", new String[] {String.valueOf(rowId - MAX_EVENTS)});
    }

    /**
     * Every event kept, newest first.
     */
    public static List<DebugEvent> getDebugEvent(Context context) {
        return query(context, null, null);
    }

    /**
     * The events from start (inclusive) to end (exclusive), newest first.
     */
    public static List<DebugEvent> getDebugEvent(Context context, long start, long end) {
        return query(context, "created_timestamps >= ? AND created_timestamps < ?",
                new String[] {String.valueOf(start), String.valueOf(end)});
    }

    public static List<DebugEvent> getCellBeanForToday(Context context) {
        long midnight = startOfDay(0);
        // End is exclusive, so now + 1 still includes an event stamped in this very millisecond.
        return getDebugEvent(context, midnight, System.currentTimeMillis() + 1);
    }

    public static List<DebugEvent> getCellBeanForYesterday(Context context) {
        // Yesterday runs from the previous midnight up to, but not including, today's midnight.
        return getDebugEvent(context, startOfDay(-1), startOfDay(0));
    }

    private static long startOfDay(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // The calendar rolls months and years over, so offset -1 on the 1st of a month gives the
        // last day of the month before.
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static List<DebugEvent> query(Context context, String selection, String[] selectionArgs) {
        List<DebugEvent> events = new ArrayList<>();
        // Ordered by _id, so insertion order, not the stored time, decides what is newest; the try
        // closes the cursor.
        try (Cursor cursor = getHelper(context).getReadableDatabase().query(TABLE_NAME, COLUMNS,
                selection, selectionArgs, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                DebugEvent event = new DebugEvent();
                event.category = cursor.getString(0);
                event.event = cursor.getString(1);
                event.data1 = cursor.getString(2);
                event.data2 = cursor.getString(3);
                event.createdTimestamps = cursor.getLong(4);
                events.add(event);
            }
        }
        return events;
    }

    /**
     * synchronized so that concurrent first calls build only one helper.
     */
    private static synchronized DebugEventDatabaseHelper getHelper(Context context) {
        if (sHelper == null) {
            sHelper = new DebugEventDatabaseHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    private static class DebugEventDatabaseHelper extends SQLiteOpenHelper {

        DebugEventDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT means ids only grow and are never reused, which the id-based trim in
            // addDebugEvent counts on.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "category TEXT, event TEXT, data1 TEXT, data2 TEXT, created_timestamps INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
