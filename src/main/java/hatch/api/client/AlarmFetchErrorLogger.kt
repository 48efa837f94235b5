/*
 * Error callback that logs a fixed alarm-fetch failure message through the shared logger, without
 * the throwable's details.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object AlarmFetchErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        LoggerHolder.instance.logError { AlarmFetchErrorMessage() }
    }

    private object AlarmFetchErrorMessage : () -> String {

        override fun invoke() = "Error fetching alarms!"

    }

}
