/*
 * Error callback that logs a fixed clock-defaults failure message through the shared logger,
 * without the throwable's details.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object ClockDefaultsErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        LoggerHolder.instance.logError { ClockDefaultsErrorMessage() }
    }

    private object ClockDefaultsErrorMessage : () -> String {

        override fun invoke() = "Error getting clock defaults!"

    }

}
