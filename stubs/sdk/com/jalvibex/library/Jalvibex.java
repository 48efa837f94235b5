// Stand-in for the Jalvibex screen-capture and bug-report SDK (not served by any registry): only the members the app calls.
package com.jalvibex.library;

import android.app.Activity;
import android.app.Application;
import com.jalvibex.library.events.JalvibexLogLevel;
import java.util.HashMap;
import java.util.Map;
import okhttp3.OkHttpClient;

/** Keeps the attributes it is given; records, uploads and captures nothing. */
public final class Jalvibex {

    private static final Map<String, Object> attributes = new HashMap<>();
    private static String email;

    private Jalvibex() {
    }

    public static void launch(Application application, String key, LaunchOptions options) {
    }

    public static void log(String message, JalvibexLogLevel level) {
    }

    public static void event(String name, HashMap<String, Object> properties) {
    }

    public static synchronized void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public static synchronized void clearAttribute(String name) {
        attributes.remove(name);
    }

    public static synchronized void clearAllAttributes() {
        attributes.clear();
    }

    public static synchronized void setEmail(String value) {
        email = value;
    }

    /** The builder comes back as it was: no network events are recorded. */
    public static OkHttpClient.Builder addNetworkLoggingToOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }

    public static void addSecureViews(int layoutId, Activity activity) {
    }
}
