package analytics.event

import java.util.concurrent.ArrayBlockingQueue

/**
 * Queues events of one channel while no listener is attached, otherwise forwards them.
 */
internal class ChannelBuffer(
    private val channel: Channel,
) {

    private var delegate: EventListener2? = null
    private val lock = Any()
    /**
     * offer() drops the event and returns false once 512 are held.
     */
    private val queue = ArrayBlockingQueue<Event>(512)

    /**
     * delegate is read under the lock, but onEvent runs after the lock is released.
     */
    fun submit(event: Event) {
        synchronized(lock) {
            if (delegate == null) {
                // Events that arrive while no delegate is set are queued and not delivered here.
                queue.offer(event)
            }
            delegate
        }?.onEvent(channel, event)
    }

    companion object
}
