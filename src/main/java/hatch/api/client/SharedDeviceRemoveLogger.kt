package hatch.api.client

import app.logging.LoggerHolder
import reactive.Event2

/**
 * Ignores the event and only marks that shared device removal has started.
 */
internal object SharedDeviceRemoveLogger : (Event2) -> Unit {

    override fun invoke(event: Event2) {
        LoggerHolder.instance.log("Removing shared device...")
    }

}
