/*
 * Success-only response; only its class, not its printed form, tells it apart from the other flag
 * replies.
 */
package app.bluetooth.protocol

data class SuccessResponse(
    val success: Boolean
) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
