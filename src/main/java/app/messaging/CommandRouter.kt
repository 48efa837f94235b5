/*
 * Turns app requests into shadow command messages and shadow responses back into app responses by
 * asking a list of CommandAdapter instances in order. For responses, an UnknownCommand or
 * NamespacedValue namespace becomes BluetoothResponse.Unknown before any adapter is consulted.
 */
package app.messaging

import com.lornerel.lib.shadow.CommandMessage
import com.lornerel.lib.shadow.NamespacedValue
import com.lornerel.lib.shadow.UnknownCommand
import app.logging.LoggerHolder
import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.Request2

internal class CommandRouter(private val adapters: List<CommandAdapter>) {
    fun routeResponse(api: CommandMessage.Response<*>): BluetoothResponse {

        // Every other namespace makes this when yield null, so control falls through to the
        // adapters. If none of them match, the miss is logged and the response still becomes
        // Unknown.
        return when (api.commandNamespace) {
            is UnknownCommand -> BluetoothResponse.Unknown(api.commandNamespace.namespace)
            is NamespacedValue -> BluetoothResponse.Unknown(api.commandNamespace.namespace)
            else -> null
        } ?: adapters.asSequence().mapNotNull { it.parseResponse(api) }.firstOrNull()
        ?: run {
            LoggerHolder.logError { "No known adapter for command response: $api" }
            BluetoothResponse.Unknown(api.commandNamespace.namespace)
        }
    }

    /**
     * Adapters are tried in list order and the sequence stops at the first non-null result, so an
     * earlier adapter wins when several accept a request. If no adapter matches, this throws
     * instead of returning null.
     */
    fun routeCommand(request: Request2, requestId: Long): CommandMessage.Request<*> {
        return adapters.asSequence().mapNotNull { it.createCommand(request, requestId) }
            .firstOrNull()
            ?: throw IllegalArgumentException("No adapter for request: $request")
    }

    interface CommandAdapter {
        fun createCommand(request: Request2, requestId: Long): CommandMessage.Request<*>?
        fun parseResponse(message: CommandMessage.Response<*>): BluetoothResponse?
    }
}
