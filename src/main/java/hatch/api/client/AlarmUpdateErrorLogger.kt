/*
 * Error callback that logs a fixed alarm-update failure message through the shared logger, without
 * the throwable's details.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object AlarmUpdateErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        LoggerHolder.instance.logError { AlarmUpdateErrorMessage() }
    }

    private object AlarmUpdateErrorMessage : () -> String {

        override fun invoke() = "Error updating alarms!"

    }

}
