package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when revoking a user's device invitation starts; the event is not read.
 */
internal object UserInvitationRevokeLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Revoking user invitation to use device...")
    }
}
