/*
 * Takes a subscription's Disposable and logs a fixed line announcing revocation of a user's device
 * invitation.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object UserInvitationRevokeLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Revoking user invitation to use device...")
    }
}
