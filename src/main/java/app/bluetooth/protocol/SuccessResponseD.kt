/*
 * A distinct BluetoothResponse type that holds only a success flag and prints the shared Response
 * text.
 */
package app.bluetooth.protocol

data class SuccessResponseD(val success: Boolean) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success)"
}
