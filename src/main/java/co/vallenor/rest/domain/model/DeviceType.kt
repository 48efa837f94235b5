package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.Product

/**
 * The kind of device a Bluetooth advertisement names: its first manufacturer byte, or the factory
 * byte the same device advertises before setup. Same table as
 * com.lornerel.rest.domain.device.HardwareType.
 */
enum class DeviceType(val deviceTypeByte: Byte, val deviceTypeFactoryByte: Byte, val product: Product) {
    REST_CLASSIC_A('R'.code.toByte(), 'r'.code.toByte(), Product.REST),
    REST_CLASSIC_B('R'.code.toByte(), 'r'.code.toByte(), Product.REST),
    REST_PLUS('W'.code.toByte(), 'w'.code.toByte(), Product.REST_PLUS),
    RESTORE('B'.code.toByte(), 'b'.code.toByte(), Product.RESTORE),
    REST_MINI('C'.code.toByte(), 'c'.code.toByte(), Product.REST_MINI),
    RIOT('D'.code.toByte(), 'd'.code.toByte(), Product.RIOT),
    RIOT_PLUS('E'.code.toByte(), 'e'.code.toByte(), Product.RIOT_PLUS),
    RESTORE_IOT('F'.code.toByte(), 'f'.code.toByte(), Product.RESTORE_IOT),
    ;

    companion object {
        /** Maps device type bytes, factory ones included, to their entry. */
        val typeByteMap: Map<Byte, DeviceType> by lazy {
            // Where bytes repeat across entries, toMap keeps the last pair listed.
            DeviceType.values().flatMap {
                listOf(it.deviceTypeByte to it, it.deviceTypeFactoryByte to it)
            }.toMap()
        }

        fun fromValue(value: Byte): DeviceType? = typeByteMap[value]
    }
}
