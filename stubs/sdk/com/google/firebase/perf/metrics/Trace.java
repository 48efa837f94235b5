// Stand-in for Firebase Performance Monitoring (not served by any registry): only the members the app calls.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named timing, measured locally and written to logcat when stopped. */
public final class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startMs = -1L;

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void start() {
        startMs = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startMs < 0) {
            return;
        }
        Log.d(TAG, "Trace " + name + " took " + (SystemClock.elapsedRealtime() - startMs) + " ms " + attributes);
        startMs = -1L;
    }
}
