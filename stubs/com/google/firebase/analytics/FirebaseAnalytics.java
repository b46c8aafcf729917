/*
 * Stand-in for Firebase Analytics (not served here): a plain stand-in that sends nothing and keeps
 * what it is given (the events logged and the collection switch) in memory.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            // Events are only stored in this list; the SDK uploads them.
            events.add(new Pair<>(name, params));
        }
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void resetAnalyticsData() {
        events.clear();
    }

    public synchronized boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    /**
     * Not part of the SDK's API; returns a copy for tests to read.
     */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
