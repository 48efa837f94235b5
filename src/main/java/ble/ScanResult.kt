package ble

/**
 * Holds only when the second byte is 'm'. A null result gives false.
 */
fun nv.d_2.hasMagicByte() =
    b(ManufacturerIds.getManufacturerId())?.get(1) == 'm'.code.toByte()
