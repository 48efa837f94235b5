/*
 * Supplies the fixed error text for failed Rest Plus permissions and invitations.
 */
package hatch.api.client

internal object CyvoBexPermissionsErrorMessage : () -> String {
    override fun invoke(): String = "Error getting Rest Plus permissions & invitations!"
}
