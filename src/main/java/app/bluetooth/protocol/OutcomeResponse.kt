/*
 * Success-only response whose toString, for example Response(success=true), does not show which
 * class it is.
 */
package app.bluetooth.protocol

data class OutcomeResponse(
    val success: Boolean
) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
