/*
 * Supplies the fixed error text for a failed IoTDevice creation.
 */
package hatch.api.client

internal object IoTDeviceCreateErrorMessage : () -> String {
    override fun invoke(): String = "Error creating IoTDevice!"
}
