/*
 * Replaces network events with registered custom versions that share the same id and type. The
 * constructor groups the given events by id in list order, and a null list leaves the map empty.
 * filter looks up the incoming event's id and returns the first grouped event that has a non-null
 * custom field and an equal type, after copying the incoming timestamp onto it. Events without
 * such a match pass through unchanged, and the filter never reports itself finished.
 */
package com.jalvibex.library.events.filter;

import com.jalvibex.library.serverapi.data.event.NetworkEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkEventFilter implements EventFilter<NetworkEvent> {

    private final HashMap<String, List<NetworkEvent>> eventsById = new HashMap<>();

    public NetworkEventFilter(List<NetworkEvent> networks) {
        if (networks != null) {
            for (NetworkEvent networkEvent : networks) {
                List<NetworkEvent> networkEvents = eventsById.get(networkEvent.id);
                if (networkEvents == null) {
                    networkEvents = new ArrayList<>();
                }

                networkEvents.add(networkEvent);
                eventsById.put(networkEvent.id, networkEvents);
            }
        }
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public NetworkEvent filter(NetworkEvent networkEvent) {
        List<NetworkEvent> customNetworkEvents = eventsById.get(networkEvent.id);
        if (customNetworkEvents == null) {
            return networkEvent;
        }


        for (NetworkEvent customNetworkEvent : customNetworkEvents) {
            // We should process only custom networks
            if (customNetworkEvent != null && customNetworkEvent.custom != null && networkEvent.type.equals(customNetworkEvent.type)) {
                // The stored event itself is changed, so a later match returns it carrying the
                // newest timestamp.
                customNetworkEvent.timestamp = networkEvent.timestamp;
                return customNetworkEvent;
            }
        }

        // No custom event of the same type with such id
        return networkEvent;
    }
}
