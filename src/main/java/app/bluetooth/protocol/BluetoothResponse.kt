/*
 * Sealed root of the Bluetooth reply types, with fallbacks for unknown namespaces and for errors
 * that carry a code and a payload.
 */
package app.bluetooth.protocol

sealed interface BluetoothResponse {
    data class Unknown(
        val namespace: String,
    ) : BluetoothResponse

    data class Error(
        val code: String,
        val payload: Map<String, Any?>,
    ) : BluetoothResponse
}
