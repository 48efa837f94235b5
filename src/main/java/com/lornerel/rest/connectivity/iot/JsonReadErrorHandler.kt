package com.lornerel.rest.connectivity.iot

import timber.log.Timber

/**
 * Basic implementation of an error handler that logs errors
 * raised on the JsonRead characteristic
 */
internal object JsonReadErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Logs only. The throwable is never rethrown from here.
        Timber.e(throwable, "Error on JsonRead characteristic")
    }
}
