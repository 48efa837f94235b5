// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import channel.ChannelIdListener;

/** The device's channel: created at take-off with a random UUID as its id. */
public final class AirshipChannel {

    private final List<ChannelIdListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String id;

    AirshipChannel() {
    }

    void create() {
        if (id != null) {
            return;
        }
        id = UUID.randomUUID().toString();
        for (ChannelIdListener listener : listeners) {
            listener.onChannelCreated(id);
        }
    }

    /** addChannelListener: told the channel id once the channel is created. */
    public void B(ChannelIdListener listener) {
        listeners.add(listener);
    }
}
