/*
 * Success-only response that prints as Response(success=...), the same text as its sibling reply
 * types.
 */
package app.bluetooth.protocol

data class StatusResponse(
    val success: Boolean
) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
