/*
 * Reads the first byte of the manufacturer data advertised under manufacturerId and maps it to a
 * DeviceType, its Product and a factory-byte check; each getter parses the record bytes anew.
 */
package ble

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.DeviceType
import com.polidea.rxandroidble2.scan.ScanRecord

private val ScanRecord.hardwareType: DeviceType?
  get() {
    return DeviceType.fromValue(this.manufacturerByte ?: return null)
  }

private val ScanRecord.manufacturerByte: Byte?
  get() =
      ScanRecordParser.parseScanRecord(bytes)
          .get(manufacturerId)
          ?.firstOrNull()

val ScanRecord.product: Product?
  get() {
    return ScanRecordParser.parseScanRecord(bytes)
        .get(manufacturerId)
        ?.firstOrNull()
        ?.let { DeviceType.fromValue(it)?.product }
  }

val ScanRecord.isFactoryByte: Boolean
  get() {
    // A byte that maps to no DeviceType gives false, since null never equals a present byte.
    return hardwareType?.deviceTypeFactoryByte == manufacturerByte
  }
