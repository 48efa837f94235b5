package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when the Rest Plus permissions fetch starts; the event is not read.
 */
internal object CyvoBexPermissionsFetchLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Fetching Rest Plus permissions & invitations...")
    }
}
