/*
 * Supplies the fixed error text for a failed device de-registration.
 */
package hatch.api.client

internal object DeviceDeregisterErrorMessage : () -> String {
    override fun invoke(): String = "Error de-registering device!"
}
