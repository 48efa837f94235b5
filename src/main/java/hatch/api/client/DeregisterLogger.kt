package hatch.api.client

import app.logging.LoggerHolder
import reactive.Event2

/**
 * Ignores the event and only marks that de-registration has started.
 */
internal object DeregisterLogger : (Event2) -> Unit {

    override fun invoke(event: Event2) {
        // Fixed message; nothing from the event is included.
        LoggerHolder.instance.log("De-registering device...")
    }

}
