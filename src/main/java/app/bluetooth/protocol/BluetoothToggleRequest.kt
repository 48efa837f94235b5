/*
 * Request with a single toBluetooth flag, printed under the generic name Request.
 */
package app.bluetooth.protocol

data class BluetoothToggleRequest(
    val toBluetooth: Boolean
) : Request2 {
    override fun toString(): String = "Request(toBluetooth=$toBluetooth)"
}
