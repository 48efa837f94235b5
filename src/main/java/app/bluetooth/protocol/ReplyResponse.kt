/*
 * Another success-only response: equality compares both class and flag, but the printed form shows
 * only the flag.
 */
package app.bluetooth.protocol

data class ReplyResponse(
    val success: Boolean
) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
