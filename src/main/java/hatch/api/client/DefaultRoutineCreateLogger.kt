package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when default routine creation starts; the event is not read.
 */
internal object DefaultRoutineCreateLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Creating default routine...")
    }
}
