/*
 * Names the two channels that events are buffered and dispatched under.
 */
package analytics.event

public enum class Channel {
    EVENT,
    IDENTIFY,
}
