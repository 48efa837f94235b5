/*
 * Supplies the fixed error text for a failed IoTDevice registration.
 */
package hatch.api.client

internal object IoTDeviceRegisterErrorMessage : () -> String {
    override fun invoke(): String = "Error registering IoTDevice!"
}
