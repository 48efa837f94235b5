/*
 * Single-method callback receiving an event together with its channel.
 */
package analytics.event

public fun interface EventListener2 {
    public fun onEvent(channel: Channel, event: Event)
}
