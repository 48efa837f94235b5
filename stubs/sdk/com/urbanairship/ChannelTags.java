// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import java.util.LinkedHashSet;
import java.util.Set;

/** Tags set on the channel, kept in memory. */
public final class ChannelTags {

    private final Set<String> tags = new LinkedHashSet<>();

    ChannelTags() {
    }

    /** Adds a tag. */
    public synchronized void K(String tag) {
        tags.add(tag);
    }
}
