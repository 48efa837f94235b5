/*
 * Success-only response that prints the same text as the other single-flag replies in this
 * package.
 */
package app.bluetooth.protocol

data class ResultResponse(
    val success: Boolean,
) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
