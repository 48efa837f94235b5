/*
 * Sends Koin's own log output to Android's Log under one fixed tag, and picks the Log method from
 * the Koin level; the constructor's level is passed on to Koin's Logger base.
 */
package app.koin.logging

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger

class AndroidKoinLogger(level: Level) : Logger(level) {
    private val tag = "[Koin]"

    override fun display(level: Level, msg: String) {
        // DEBUG, INFO and WARNING map to d, i and w, and any other level, such as ERROR, goes to
        // Log.e.
        when(level) {
            Level.DEBUG -> {
                Log.d(tag, msg)
            }
            Level.INFO -> {
                Log.i(tag, msg)
            }
            Level.WARNING -> {
                Log.w(tag, msg)
            }
            else -> {
                Log.e(tag, msg)
            }
        }
    }
}
