// Stand-in for Firebase Remote Config (not served by any registry): only the members the app calls.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import remoteconfig.FetchConfig;

/**
 * Remote Config held in memory. No config server is reached: the values are the in-app defaults,
 * and a fetch-and-activate completes at once with them, over any value a test published as the
 * service's console would ({@link #publish}).
 */
public final class FirebaseRemoteConfig {

    private static final Set<String> TRUE_VALUES =
            new HashSet<>(Arrays.asList("1", "true", "t", "yes", "y", "on"));

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    /** Values published on the service, which win over the in-app defaults. */
    private static final Map<String, String> published = new java.util.concurrent.ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings;
    private FetchConfig fetchConfig;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        // Always completes with true, where the library gives false if no newly fetched values
        // were activated.
        return Tasks.forResult(true);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parsed on the calling thread, so the task returned is already complete, unlike the
        // library's asynchronous call.
        y(resourceId);
        return Tasks.forResult(null);
    }

    /** setConfigSettings */
    public void x(FetchConfig fetchConfig) {
        this.fetchConfig = fetchConfig;
    }

    /** setDefaults: reads the entries of a defaults XML resource. */
    public void y(int resourceId) {
        Map<String, String> entries = new LinkedHashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        entries.put(key, value);
                    }
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Bad XML throws here; the library logs the error and keeps the entries read so far.
            throw new IllegalStateException("Unable to read the Remote Config defaults", e);
        } finally {
            parser.close();
        }
        synchronized (defaults) {
            defaults.putAll(entries);
        }
    }

    /** A value as the service's console publishes it: the app reads it instead of its in-app default. */
    public static void publish(String key, String value) {
        published.put(key, value);
    }

    public String getString(String key) {
        synchronized (defaults) {
            String value = published.containsKey(key) ? published.get(key) : defaults.get(key);
            return value == null ? "" : value;
        }
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).toLowerCase());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = getString(key);
        return () -> value;
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        synchronized (defaults) {
            // Keys that were only published are left out, whereas the library also lists activated
            // keys.
            for (String key : defaults.keySet()) {
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new LinkedHashMap<>();
        synchronized (defaults) {
            // Values are the in-app defaults even where publish set another; the library's map
            // puts activated values over defaults.
            for (Map.Entry<String, String> entry : defaults.entrySet()) {
                String value = entry.getValue();
                all.put(entry.getKey(), () -> value);
            }
        }
        return all;
    }
}
