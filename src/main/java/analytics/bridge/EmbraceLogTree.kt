/*
 * Forwards the app's log calls to the Embrace SDK and drops each one while Embrace has not
 * started. Plain logs become breadcrumbs. Errors and warnings that carry a throwable get an extra
 * "Exception" property holding its class name and message.
 */
package analytics.bridge

import app.log.Tree
import io.embrace.android.embracesdk.Embrace

class EmbraceLogTree(
    private val embrace: Embrace,
    ) : Tree() {

    /**
     * Priority, tag and throwable are ignored, and only the message text is recorded.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (embrace.isStarted) embrace.logBreadcrumb(message)
    }

    override fun logError(throwable: Throwable?, message: String, properties: Map<String, Any?>, screenshot: Boolean) {
        if (throwable != null) {
            // Adding the pair with + builds a new map, and in that copy any caller-supplied
            // "Exception" key is replaced.
            if (embrace.isStarted) embrace.logError(
                throwable,
                message,
                properties + ("Exception" to "${throwable::class.simpleName}: ${throwable.message}"),
                screenshot
            )
        } else {
            if (embrace.isStarted) embrace.logError(message, properties, screenshot)
        }
    }

    override fun logInfo(throwable: Throwable?, message: String, properties: Map<String, Any?>) {
        // The throwable is not forwarded for info logs.
        if (embrace.isStarted) embrace.logInfo(message, properties)
    }

    override fun logWarning(throwable: Throwable?, message: String, properties: Map<String, Any?>, screenshot: Boolean) {
        if (embrace.isStarted) {
            if (throwable != null) embrace.logWarning(
                message,
                properties + ("Exception" to "${throwable::class.simpleName}: ${throwable.message}"),
                screenshot
            )
            else embrace.logWarning(message, properties, screenshot)
        }
    }
}
