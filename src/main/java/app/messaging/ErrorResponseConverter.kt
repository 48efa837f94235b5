/*
 * Adapts error replies for the command router: it never builds an outgoing command, and turns a
 * response whose namespace is an ErrorResponse into a BluetoothResponse.Error with its code and
 * payload.
 */
package app.messaging

import app.bluetooth.protocol.Request2
import app.bluetooth.protocol.BluetoothResponse
import com.lornerel.lib.shadow.CommandMessage
import com.lornerel.lib.shadow.ErrorResponse

class ErrorResponseConverter : CommandRouter.CommandAdapter {
    override fun createCommand(request: Request2, requestId: Long): CommandMessage.Request<*>? {
        return null
    }  // No command

    override fun parseResponse(message: CommandMessage.Response<*>): BluetoothResponse? {
        // Any other namespace yields null.
        return (message.commandNamespace as? ErrorResponse)?.let {
            BluetoothResponse.Error(it.code, it.payload)
        }
    }
}
