/*
 * Keeps one Analytics per instance name, created on first request under a lock; each instance owns
 * its own EventDispatcher sink.
 */
package analytics.event

public class Analytics {
    public val dispatcher: EventSink = EventDispatcher()

    public companion object {
        private val lock = Any()
        private val instances = mutableMapOf<String, Analytics>()

        public fun getInstance(instanceName: String): Analytics {
            return synchronized(lock) {
                instances.getOrPut(instanceName) { Analytics() }
            }
        }
    }
}
