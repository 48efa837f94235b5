/*
 * Success-only response that prints exactly like AckResponse, though data-class equality still
 * tells the two apart.
 */
package app.bluetooth.protocol

data class FlagResponse(
    val success: Boolean
): BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
