/*
 * Supplies the fixed error text for a failed user invitation revocation.
 */
package hatch.api.client

internal object UserInvitationRevokeErrorMessage : () -> String {
    override fun invoke(): String = "Error revoking user invitation!"
}
