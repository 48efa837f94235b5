/*
 * Supplies the fixed error text for a failed IoTDevice fetch.
 */
package hatch.api.client

internal object IoTDeviceFetchErrorMessage : () -> String {
    override fun invoke(): String = "Error fetching IoTDevices!"
}
