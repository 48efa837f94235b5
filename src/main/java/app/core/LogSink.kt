/*
 * Forwards the rating library's log messages to the app Logger.
 */
package app.core

import app.logging.Logger
import app.rating.log.LogCallback

class LogSink : LogCallback {

    override fun log(message: String) {
        Logger.log(message)
    }
}
