/*
 * Implements CommandFlowSource by picking a sender from the concrete request type and handing both
 * timeouts over unchanged, so either sender controls how each response and the last response time
 * out. The mqtt group holds exactly the six request types that ShadowCommandAdapter.createCommand
 * converts.
 */
package app.messaging

import app.routine4.CommandFlowSource
import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.BluetoothToggleRequest
import app.bluetooth.protocol.BrightnessRequest
import app.bluetooth.protocol.DeviceTargetRequest
import app.bluetooth.protocol.DisconnectCommand
import app.bluetooth.protocol.DurationRequest
import app.bluetooth.protocol.EmptyRequest
import app.bluetooth.protocol.EmptyRequestB
import app.bluetooth.protocol.ForgetCommand
import app.bluetooth.protocol.NamedDeviceRequest
import app.bluetooth.protocol.Request2
import app.bluetooth.protocol.ZalteLioRequest
import app.bluetooth.protocol.ScanRequest2
import app.bluetooth.protocol.SoundLightRequest
import app.bluetooth.protocol.VolumeRequest

// Routes each command to either the mqtt or the shadow-wrap command sender
internal class CompositeCommandSender(
    private val mqttCommandSender: CommandSenderImpl,
    private val shadowWrapCommandSender: ShadowWrapCommandSender
) : CommandFlowSource {

    override fun createCommandRequestFlow(
        command: Request2,
        responseItemTimeout: kotlin.time.Duration?,
        maxTimeoutForLastResponse: kotlin.time.Duration?
    ): kotlinx.coroutines.flow.Flow<BluetoothResponse> {
        // This when is used as an expression with no else branch, so it must be exhaustive, which
        // makes Request2 a sealed type. A new subtype will not compile until it is added to one of
        // the groups. EmptyRequest and EmptyRequestB are matched by equality rather than by type,
        // which suits single objects.
        return when (command) {
            is ForgetCommand,
            is DeviceTargetRequest,
            is BluetoothToggleRequest,
            is ScanRequest2,
            is NamedDeviceRequest,
            is DisconnectCommand ->
                mqttCommandSender.createCommandRequestFlow(
                    command,
                    responseItemTimeout,
                    maxTimeoutForLastResponse
                )

            is DurationRequest,
            EmptyRequest,
            is BrightnessRequest,
            is VolumeRequest,
            is SoundLightRequest,
            EmptyRequestB,
            is ZalteLioRequest ->
                shadowWrapCommandSender.createCommandRequestFlow(
                    command,
                    responseItemTimeout,
                    maxTimeoutForLastResponse
                )
        }
    }
}
