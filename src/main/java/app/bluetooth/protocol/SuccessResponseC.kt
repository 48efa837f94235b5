/*
 * Another separate success-flag BluetoothResponse, printed as Response(success=...) like its
 * siblings.
 */
package app.bluetooth.protocol

data class SuccessResponseC(val success: Boolean) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
