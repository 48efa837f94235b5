package ble

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.connectivity.HBBLEClient

private data class RXBleScanResult(
    private val bleDevice: HBBLEClient.BleDeviceHandle<dv.n0_2, *>,
    override val rssi: Int, // signal strength
    val rawResult: nv.e_2,
) : HBBLEClient.ScanResult<nv.e_2, dv.n0_2> {

  /**
   * Null when the advertisement carries no known device type.
   */
  override val advertisement: Product?
    get() = rawResult.d().product

  override val isConnectable: Boolean
    get() =
        rawResult.d().hasMagicByte()

  /**
   * Comes from the advertised manufacturer byte, not from the system bond state.
   */
  override val isBonded: Boolean
    get() = rawResult.d().isFactoryByte

  override val device: HBBLEClient.BleDeviceHandle<dv.n0_2, *>
    get() = bleDevice

  /**
   * True only for CALLBACK_TYPE_MATCH_LOST; any other callback type gives false.
   */
  override val isScanning: Boolean
    get() = rawResult.b() == nv.c_2.CALLBACK_TYPE_MATCH_LOST
}
