package app.iot

import app.device3.DeviceConnection.ConnectionStatus
import app.device3.FlowOutcome
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus

/**
 * Maps the MQTT SDK's callback statuses onto the app's own types. Both whens are exhaustive, so a
 * new SDK value must be mapped before the code compiles.
 */
object CallbackStatusMapper {
    /** A loss reported here carries no error; errors come through the callback's throwable. */
    fun toConnectionState(status: AWSIotMqttClientStatus): ConnectionStatus = when (status) {
        AWSIotMqttClientStatus.Connected -> ConnectionStatus.ConnectedStatus
        AWSIotMqttClientStatus.Connecting -> ConnectionStatus.ConnectingStatus
        AWSIotMqttClientStatus.Reconnecting -> ConnectionStatus.ReconnectingStatus
        AWSIotMqttClientStatus.ConnectionLost -> ConnectionStatus.ConnectionLostStatus()
    }

    fun toDeliveryStatus(status: MessageDeliveryStatus): FlowOutcome = when (status) {
        MessageDeliveryStatus.Success -> FlowOutcome.Success
        MessageDeliveryStatus.Fail -> FlowOutcome.Fail
    }
}
