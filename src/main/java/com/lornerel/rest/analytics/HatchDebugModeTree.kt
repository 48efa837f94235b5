/*
 * A Timber tree that sends every log call to the debug mode logger as one line made of a
 * timestamp, the tag, the thread name and the message. The logger then decides by priority whether
 * to keep the line. The throwable argument is not included.
 */
package com.lornerel.rest.analytics

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import timber.log.Timber

class HatchDebugModeTree(private val debugModeLogger: HatchDebugModeLogger) : Timber.DebugTree() {

    private val dateTimeFormatter by lazy {
        DateTimeFormatter.ofPattern("yy-M-d H:m:s.SSS", Locale.ENGLISH)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        debugModeLogger.appendLog(
                priority,
                String.format("%s %s - [%s] %s",
                        LocalDateTime.now().format(dateTimeFormatter),
                        tag,
                        Thread.currentThread().name,
                        message
                )
        )
    }
}
