package hatch.api.client

import app.logging.LoggerHolder
import reactive.Event2

/**
 * Ignores the event and only marks that the routine quiz fetch has started.
 */
internal object RoutineQuizFetchLogger : (Event2) -> Unit {

    override fun invoke(event: Event2) {
        LoggerHolder.instance.log("Fetching routine quiz...")
    }

}
