/*
 * Routes each event to a per-channel ChannelBuffer, created on first use under a lock, then
 * submits outside that lock.
 */
package analytics.event

internal class EventDispatcher : EventSink {

    private val lock = Any()
    private val buffers = mutableMapOf<Channel, ChannelBuffer>()

    override fun onEvent(channel: Channel, event: Event) {
        val buffer = synchronized(lock) {
            buffers.getOrPut(channel) { ChannelBuffer(channel) }
        }
        buffer.submit(event)
    }
}
