/*
 * A Timber tree that prefixes each message with a timestamp, its tag and the thread name, then
 * hands the line and its priority to DebugModeLogger to filter.
 */
package analytics.bridge

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import timber.log.Timber

class DebugModeTree(private val debugModeLogger: DebugModeLogger) : Timber.Tree() {

    private val timestampFormatter by lazy {
        DateTimeFormatter.ofPattern("yy-M-d H:m:s.SSS", Locale.ENGLISH)
    }

    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        // The throwable t is not included, and a null tag is printed as "null".
        val msg = String.format(
            Locale.US, "%s %s - [%s] %s",
            LocalDateTime.now().format(timestampFormatter),
            tag,
            Thread.currentThread().name,
            message
        )
        debugModeLogger.logMessage(priority, msg)
    }
}
