/*
 * Maps an advertised manufacturer ID byte to a hardware type, where a normal byte and a factory
 * byte both lead to the same product and major versions; the hardware version equals the firmware
 * version unless given, as RESTORE_IOT does.
 */
package com.lornerel.rest.domain.device

import com.lornerel.lib.domain.HBProduct

enum class HardwareType(
	val deviceTypeByte: Byte,
	val deviceTypeFactoryByte: Byte,
	val product: HBProduct,
	val firmwareMajorVersion: String,
	val hardwareMajorVersion: String  = firmwareMajorVersion,
) {
	// The first byte that indicates what kind of device this is (Advertised as Manufacturer ID)
	REST_CLASSIC_A('R'.toByte(), 'r'.toByte(), HBProduct.REST, "0"),
	REST_CLASSIC_B('R'.toByte(), 'r'.toByte(), HBProduct.REST, "2"),
	REST_PLUS('W'.toByte(), 'w'.toByte(), HBProduct.REST_PLUS, "3"),
	RESTORE('B'.toByte(), 'b'.toByte(), HBProduct.RESTORE, "5"),
	REST_MINI('C'.toByte(), 'c'.toByte(), HBProduct.REST_MINI, "6"),
	RIOT('D'.toByte(), 'd'.toByte(), HBProduct.RIOT, "7"),
	RIOT_PLUS('E'.toByte(), 'e'.toByte(), HBProduct.RIOT_PLUS, "8"),
	RESTORE_IOT('F'.toByte(), 'f'.toByte(), HBProduct.RESTORE_IOT, "0", "5"),
	;

	companion object {
		/**
		 * Built on the first lookup with both bytes of every type as keys; toMap keeps the last
		 * pair for a repeated key, so 'R' and 'r' resolve to REST_CLASSIC_B, never REST_CLASSIC_A,
		 * and unknown bytes give null.
		 */
		private val deviceTypeByteMap: Map<Byte, HardwareType> by lazy {
			values().fold(listOf()) { acc: List<Pair<Byte, HardwareType>>, hardwareType ->
				acc + listOf(
					hardwareType.deviceTypeByte to hardwareType,
					hardwareType.deviceTypeFactoryByte to hardwareType,
				)
			}.toMap()
		}

		fun fromManufacturerId(idByte: Byte): HardwareType? = deviceTypeByteMap[idByte]
	}
}
