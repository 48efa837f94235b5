/*
 * Adapts one RxAndroidBle scan result to the app's HBBLEClient scan result and pairs it with a
 * device handle. rssi and the handle are stored as given. The product and flag getters read the
 * scan record through the ScanRecord extensions, which parse the manufacturer data again on every
 * access.
 */
package ble

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanResult

internal data class RXBleScanResult(
    private val bleDevice: HBBLEClient.BleDeviceHandle<RxBleDevice, *>,
    override val rssi: Int, // signal strength
    val rawResult: ScanResult,
) : HBBLEClient.ScanResult<ScanResult, RxBleDevice> {

  override val advertisement: Product?
    get() = rawResult.scanRecord.product

  override val isRecovery: Boolean
    get() =
        rawResult.scanRecord.isRecovery()

  override val isFactoryByte: Boolean
    get() = rawResult.scanRecord.isFactoryByte

  /**
   * The advertised type byte in its factory (lowercase) form; Discovery lists a Rest classic only
   * then.
   */
  override val isPairable: Boolean
    get() = rawResult.scanRecord.isFactoryByte

  override val device: HBBLEClient.BleDeviceHandle<RxBleDevice, *>
    get() = bleDevice

  /**
   * True only for the callback that reports a previously matched device is no longer being seen,
   * not for a fresh sighting.
   */
  override val isMatchLost: Boolean
    get() = rawResult.callbackType == ScanCallbackType.CALLBACK_TYPE_MATCH_LOST
}
