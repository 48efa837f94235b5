package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Built per request so that the log line names the routine id being fetched.
 */
internal class RoutineFetchLogger(private val routineId: Long) : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Fetching routine #$routineId...")
    }
}
