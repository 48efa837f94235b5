/*
 * Resolves a BLE scan record to a device's hardware type and product, using the first byte of the
 * manufacturer-specific data stored under HBDevice.manufacturerId, and picks a product's settings
 * icon drawable.
 */
package com.lornerel.rest.domain.device

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.rest.R
import com.polidea.rxandroidble2.scan.ScanRecord

val ScanRecord.product: HBProduct?
	get() {
		return getManufacturerSpecificData(HBDevice.manufacturerId)?.firstOrNull()
			?.let { HardwareType.fromManufacturerId(it)?.product }
	}

/**
 * True when the advertised byte is its type's factory byte: 'r' finds a REST type whose factory
 * byte is 'r', so true, while 'R' gives false; with no manufacturer data both sides are null, so
 * it is also true.
 */
val ScanRecord.isFactoryByte: Boolean
	get() = (hardwareType?.deviceTypeFactoryByte?.toInt()) == manufacturerId?.toInt()

val ScanRecord.hardwareType: HardwareType?
	get() = manufacturerId?.let { HardwareType.fromManufacturerId(it) }

val ScanRecord.manufacturerId: Byte?
	get() = getManufacturerSpecificData(HBDevice.manufacturerId)?.firstOrNull()

fun HBProduct.getSettingsIcon(): Int {
	return when (this) {
		HBProduct.RIOT,
		HBProduct.REST_PLUS,
		-> R.drawable.ic_settings_rest_plus
		HBProduct.RIOT_PLUS -> R.drawable.ic_settings_riot_plus
		HBProduct.REST_MINI -> R.drawable.ic_settings_rest_mini
		HBProduct.RESTORE,
		HBProduct.RESTORE_IOT -> R.drawable.ic_settings_restore
		else -> R.drawable.ic_settings_rest
	}
}
