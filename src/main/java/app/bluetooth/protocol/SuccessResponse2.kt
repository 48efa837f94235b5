/*
 * Wraps one success flag as a BluetoothResponse. Its toString leaves out the class name.
 */
package app.bluetooth.protocol

data class SuccessResponse2(val success: Boolean) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
