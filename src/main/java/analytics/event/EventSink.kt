/*
 * Single-method entry point that accepts an event for a channel.
 */
package analytics.event

public fun interface EventSink {
    public fun onEvent(channel: Channel, event: Event)
}
