// Stand-in for Firebase Performance Monitoring (not served by any registry): only the members the app calls.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/** Creates traces; they are measured on the device and sent nowhere. */
public final class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
