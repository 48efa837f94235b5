/*
 * A success-flag BluetoothResponse whose toString output cannot be told apart from the other
 * SuccessResponse classes.
 */
package app.bluetooth.protocol

data class SuccessResponseE(val success: Boolean) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
