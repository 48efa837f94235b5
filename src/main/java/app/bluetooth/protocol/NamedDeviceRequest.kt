/*
 * Request that pairs a device address with a name; autoConnect is true unless the caller passes
 * false.
 */
package app.bluetooth.protocol

data class NamedDeviceRequest(
    val macAddress: String,
    val name: String,
    val autoConnect: Boolean = true,
) : Request2 {
    override fun toString(): String = "Request(macAddress=$macAddress, name=$name, autoConnect=$autoConnect)"
}
