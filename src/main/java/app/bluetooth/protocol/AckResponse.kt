/*
 * Response that holds only a success flag, and its toString leaves out the class name.
 */
package app.bluetooth.protocol

data class AckResponse(
    val success: Boolean
): BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
