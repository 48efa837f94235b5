/*
 * Converts six kinds of app Bluetooth request into shadow request namespaces, wraps each in a
 * CommandMessage.Request, and maps the matching shadow responses back to app response types. As a
 * CommandRouter.CommandAdapter, it declines a message by returning null, which lets the router try
 * the next adapter. Every response except scan keeps only the payload's success flag, and scan
 * also carries its discovered devices.
 */
package app.messaging

import com.lornerel.lib.shadow.CalibrateRequest
import com.lornerel.lib.shadow.CalibrateResponse
import com.lornerel.lib.shadow.CommandMessage
import com.lornerel.lib.shadow.CommandNamespace
import com.lornerel.lib.shadow.ConnectRequest
import com.lornerel.lib.shadow.ConnectResponse
import com.lornerel.lib.shadow.DisconnectRequest
import com.lornerel.lib.shadow.DisconnectResponse
import com.lornerel.lib.shadow.ForgetRequest
import com.lornerel.lib.shadow.ForgetResponse
import com.lornerel.lib.shadow.ScanRequest
import com.lornerel.lib.shadow.ScanResponse
import com.lornerel.lib.shadow.SetOutputRequest
import com.lornerel.lib.shadow.SetOutputResponse
import app.bluetooth.protocol.AckResponse
import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.BluetoothToggleRequest
import app.bluetooth.protocol.DeviceTargetRequest
import app.bluetooth.protocol.DisconnectCommand
import app.bluetooth.protocol.FlagResponse
import app.bluetooth.protocol.ForgetCommand
import app.bluetooth.protocol.NamedDeviceRequest
import app.bluetooth.protocol.OutcomeResponse
import app.bluetooth.protocol.ReplyResponse
import app.bluetooth.protocol.Request2
import app.bluetooth.protocol.ResultResponse
import app.bluetooth.protocol.ScanRequest2
import app.bluetooth.protocol.ScanResponse2
import app.bluetooth.protocol.ScannedDevice

/**
 * apiVersion is placed unchanged into every request envelope this adapter builds.
 */
internal class ShadowCommandAdapter(private val apiVersion: Int) : CommandRouter.CommandAdapter {
    override fun createCommand(request: Request2, requestId: Long): CommandMessage.Request<*>? {
        // The scan timeout is cut to whole seconds, so 2.9 seconds is sent as 2 and anything under
        // one second is sent as 0. Request types not listed below leave the namespace null.
        val commandNamespace: CommandNamespace.RequestNamespace? = when (request) {
            is ScanRequest2 -> ScanRequest(
                ScanRequest.Payload(
                    request.limit,
                    request.timeout.inWholeSeconds.toInt(),
                    request.nameMatch
                )
            )

            is NamedDeviceRequest -> ConnectRequest(
                ConnectRequest.Payload(
                    request.macAddress,
                    request.autoConnect,
                    request.name
                )
            )

            is DisconnectCommand -> DisconnectRequest(DisconnectRequest.Payload(request.macAddress))
            is ForgetCommand -> ForgetRequest(ForgetRequest.Payload(request.macAddress))
            is BluetoothToggleRequest -> SetOutputRequest(
                SetOutputRequest.Payload(
                    if (request.toBluetooth) {
                        // A true flag selects Bluetooth audio output. Every false value selects
                        // the lamp, since no third output is chosen here.
                        SetOutputRequest.Output.BLUETOOTH_AUDIO
                    } else {
                        SetOutputRequest.Output.LAMP
                    }
                )
            )

            is DeviceTargetRequest -> CalibrateRequest(
                CalibrateRequest.Payload(
                    request.target,
                    request.macAddress,
                    request.preview
                )
            )

            else -> null
        }
        // let builds an envelope only for a non-null namespace, so an unsupported request returns
        // null instead of a half-built message. The caller's requestId is passed through as given.
        return commandNamespace?.let {
            CommandMessage.Request(
                apiVersion,
                requestId,
                it
            )
        }
    }

    /**
     * Each shadow response type maps to exactly one app type, and unrelated namespaces give null
     * so another adapter can claim them. The five non-scan cases all wrap the same success boolean
     * and differ only in the app type chosen.
     */
    override fun parseResponse(message: CommandMessage.Response<*>): BluetoothResponse? {
        return when (val namespace = message.commandNamespace) {
            is ScanResponse -> ScanResponse2(
                namespace.payload.success,
                namespace.payload.discoveries.map {
                    // Each discovery keeps its name, MAC and RSSI. An empty discoveries list
                    // yields a scan response with no devices that still carries the success flag.
                    ScannedDevice(
                        it.name,
                        it.mac,
                        it.rssi
                    )
                }
            )

            is DisconnectResponse -> AckResponse(namespace.payload.success)
            is ConnectResponse -> OutcomeResponse(namespace.payload.success)
            is ForgetResponse -> ReplyResponse(namespace.payload.success)
            is SetOutputResponse -> FlagResponse(namespace.payload.success)
            is CalibrateResponse -> ResultResponse(namespace.payload.success)

            else -> null
        }
    }
}
