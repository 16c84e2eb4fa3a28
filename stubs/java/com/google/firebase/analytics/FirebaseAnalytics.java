package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Firebase Analytics (not served by any registry): the members the player calls.
 * Each event is written to the log instead of being sent to Google.
 */
public final class FirebaseAnalytics {

    private static final Logger logger = LoggerFactory.getLogger(FirebaseAnalytics.class);
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * A null params throws here, unlike Firebase Analytics, where null means an event without
     * parameters.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        logger.info("Analytics event: {}", text);
    }
}
