/*
 * Request naming a target number and a device address, with a preview flag, printed under the name
 * Request.
 */
package app.bluetooth.protocol

data class DeviceTargetRequest(
    val target: Int,
    val macAddress: String,
    val preview: Boolean
) : Request2 {
    override fun toString(): String = "Request(target=$target, macAddress=$macAddress, preview=$preview)"
}
