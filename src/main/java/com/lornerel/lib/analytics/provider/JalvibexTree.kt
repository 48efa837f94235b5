package com.lornerel.lib.analytics.provider

import android.util.Log
import com.jalvibex.library.Jalvibex
import com.jalvibex.library.events.JalvibexLogLevel
import timber.log.Timber

/**
 * A [Timber.Tree] implementation for adding [Jalvibex] logging support.
 *
 * This implementation forwards all logs to Jalvibex.
 */
class JalvibexTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Log.DEBUG, ASSERT and any other priority map to Debug.
        val level = when (priority) {
            Log.VERBOSE -> JalvibexLogLevel.Verbose
            Log.INFO -> JalvibexLogLevel.Info
            Log.WARN -> JalvibexLogLevel.Warning
            Log.ERROR -> JalvibexLogLevel.Error
            else -> JalvibexLogLevel.Debug
        }
        // Only the message is forwarded; the tag and throwable are dropped.
        Jalvibex.log(message, level)
    }
}
