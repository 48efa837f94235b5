/*
 * Handles a flow error by logging the cause at debug level, together with the topic name it was
 * created with.
 */
package connectivity.iot

import app.logging.LoggerHolder
import kotlinx.coroutines.flow.FlowCollector

private data class TopicListenErrorHandler(private val topic: String) {
    suspend operator fun invoke(collector: FlowCollector<*>, cause: Throwable) {
        LoggerHolder.logDebug(cause) { "Error listening for topic: $topic" }
    }
}
