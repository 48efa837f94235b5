package ble

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.DeviceType

private val nv.d_2.hardwareType: DeviceType?
  get() {
    return DeviceType.fromValue(this.manufacturerByte ?: return null)
  }

private val nv.d_2.manufacturerByte: Byte?
  get() =
      ScanRecordParser.parseScanRecord(d())
          .get(manufacturerId)
          ?.firstOrNull()

/**
 * Only the first byte under manufacturerId is used; an unknown type gives null.
 */
val nv.d_2.product: Product?
  get() {
    val deviceProduct =
        ScanRecordParser.parseScanRecord(d())
            .get(manufacturerId)
            ?.firstOrNull()
            ?.let { DeviceType.fromValue(it)?.product }
    return deviceProduct
  }

val nv.d_2.isFactoryByte: Boolean
  get() {
    // With no manufacturer data both sides are null, so this is true.
    return hardwareType?.deviceTypeFactoryByte == manufacturerByte?.toInt()
  }
