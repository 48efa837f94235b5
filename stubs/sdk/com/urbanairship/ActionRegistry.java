// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import com.urbanairship.actions.c_2;

import java.util.HashMap;
import java.util.Map;

/** Registered actions by name; holds the default external URL action. */
public final class ActionRegistry {

    /** One registered action and the predicate that gates it. */
    public static final class Entry {

        private c_2.b_2 predicate;

        Entry() {
        }

        /** setPredicate */
        public void g(c_2.b_2 predicate) {
            this.predicate = predicate;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    ActionRegistry() {
        entries.put("open_external_url_action", new Entry());
    }

    /** getEntry: null for a name that is not registered. */
    public synchronized Entry a(String name) {
        return entries.get(name);
    }
}
