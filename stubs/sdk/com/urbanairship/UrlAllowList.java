// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import java.util.ArrayList;
import java.util.List;

/** URL patterns the app allows, kept in memory. */
public final class UrlAllowList {

    /** Asked whether a URL may be opened for a given scope. */
    public interface OnUrlAllowListCallback {
        boolean a(String url, int scope);
    }

    private final List<String> entries = new ArrayList<>();
    private OnUrlAllowListCallback callback;

    UrlAllowList() {
    }

    /** setOnUrlAllowListCallback */
    public void g(OnUrlAllowListCallback callback) {
        this.callback = callback;
    }

    /** addEntry */
    public synchronized boolean b(String pattern) {
        return entries.add(pattern);
    }
}
