package ble

import app.device3.ConnectivityState
import app.device3.WifiEvents
import app.routine4.ThingDevice
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.lornerel.lib.protocol.ble.Json
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

class BleDeviceConnectionManager {
  private suspend fun openAndPrepConnection(
      connection: HBBLEClient.BleConnectionAdapter<*>,
      bond: Boolean
  ) {
    // Device info is published before the readers start, so firmware and hardware are already set
    // when other steps run.
    deviceInfoFlow().value =
        DeviceInfo(
            firmware = connection.readUtfStringOrNull(ThingDevice.Characteristic.FIRMWARE),
            hardware = connection.readUtfStringOrNull(ThingDevice.Characteristic.HARDWARE),
            bond,
        )
    startUartReaderFor(connection)
    startJsonReaderFor(connection)

    restartScanning()

    // CONNECTED is set last, so observers see it only after device info is published and both
    // readers have started.
    connectionState.value = ConnectivityState.CONNECTED
  }

  /** Waits for the next response that reports a finished Wi-Fi scan. */
  private suspend fun scanTrackingFlow(): Json {
    // Responses without wifiStatus never match and are skipped.
    return responseFlow.first { it.wifiStatus?.status == WifiEvents.WifiEventType.SCAN_DONE }
  }

  /**
   * Only the first response is returned; later emissions are ignored.
   */
  private suspend fun sendCommandCollector(
      commandResponses: SharedFlow<String>
  ): String = commandResponses.first()
}
