package co.vallenor.rest.usecase.peripheral

import app.bluetooth.protocol.BluetoothResponse

/**
 * Internal, so ScanForHeadphones (another file of this package) can throw and match it.
 */
internal class ErrorResponseException(
    val error: BluetoothResponse.Error
) : RuntimeException() {
    /**
     * The message is built once, when the exception is created.
     */
    override val message: String =
        "Got an \"${error.code}\" failure result from the command interface"
}
