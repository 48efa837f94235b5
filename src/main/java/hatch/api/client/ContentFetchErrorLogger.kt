/*
 * Error callback that logs a fixed content-fetch failure message through the shared logger,
 * without the throwable's details.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object ContentFetchErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        LoggerHolder.instance.logError { ContentFetchErrorMessage() }
    }

    private object ContentFetchErrorMessage : () -> String {

        override fun invoke() = "Error fetching content!"

    }

}
