/*
 * Singleton function object that returns a fixed provisioning-failure message when invoked.
 */
package app.device.connectivity

internal object ProvisioningFailedMessage : () -> String {
    override fun invoke(): String = "Provisioning failed!"
}
