/*
 * Logs a failure to revoke a user invitation by giving LoggerHolder the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object UserInvitationRevokeErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = UserInvitationRevokeErrorMessage
        )
    }
}
