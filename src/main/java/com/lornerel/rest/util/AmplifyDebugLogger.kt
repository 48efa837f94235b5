/*
 * Routes the Amplify library's debug and error log messages to Timber at the matching levels.
 */
package com.lornerel.rest.util

import com.github.pellafen.amplify.logging.ILogger
import timber.log.Timber

internal class AmplifyDebugLogger : ILogger {
    override fun d(message: String) {
        Timber.d(message)
    }

    override fun e(message: String) {
        Timber.e(message)
    }
}
