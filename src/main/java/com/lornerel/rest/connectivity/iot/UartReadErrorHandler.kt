package com.lornerel.rest.connectivity.iot

import timber.log.Timber

/**
 * Basic implementation of an error handler that logs errors
 * raised on the UartRead characteristic
 */
internal object UartReadErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Logs with the throwable attached. Never rethrows from here.
        Timber.e(throwable, "Error on UartRead characteristic")
    }
}
