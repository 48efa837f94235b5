/*
 * Unchecked exception that keeps the failing BluetoothResponse.Error and puts its code into the
 * message.
 */
package headphones

import app.bluetooth.protocol.BluetoothResponse

internal class CommandErrorException(val error: BluetoothResponse.Error) : RuntimeException() {
    override val message: String? =
        "Got an \"${error.code}\" failure result from the command interface"
}
