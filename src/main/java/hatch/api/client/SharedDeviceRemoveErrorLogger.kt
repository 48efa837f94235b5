/*
 * Error callback that logs a fixed shared-device removal failure message through the shared
 * logger, without the throwable's details.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object SharedDeviceRemoveErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        LoggerHolder.instance.logError { SharedDeviceErrorMessage() }
    }

    private object SharedDeviceErrorMessage : () -> String {

        override fun invoke() = "Error removing shared device!"

    }

}
