/*
 * Supplies the fixed error text for a failed send of IoTDevice logs.
 */
package hatch.api.client

internal object IoTDeviceLogsSendErrorMessage : () -> String {
    override fun invoke(): String = "Error sending IoTDevice logs!"
}
