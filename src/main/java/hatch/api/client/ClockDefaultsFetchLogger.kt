package hatch.api.client

import app.logging.LoggerHolder
import reactive.Event2

/**
 * Ignores the event and only marks that the clock defaults fetch has started.
 */
internal object ClockDefaultsFetchLogger : (Event2) -> Unit {

    override fun invoke(event: Event2) {
        LoggerHolder.instance.log("Fetching clock defaults...")
    }

}
