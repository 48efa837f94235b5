/*
 * Stores an event time and raw flag bits, both set only by the constructor.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

public class NextEvent {
    
    private long mTime;
    private int mFlags;

    public NextEvent(final long time, final int flags) {
        mTime = time;
        mFlags = flags;
    }
}
