/*
 * A success-flag BluetoothResponse shaped like SuccessResponse2 but declared as its own type.
 */
package app.bluetooth.protocol

data class SuccessResponseB(val success: Boolean) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
