package ble

import java.math.BigInteger

/**
 * Manufacturer id under which the device type byte is advertised
 */
val manufacturerId by lazy { byteArrayOf(0x04, 0x34).let { BigInteger(it).toInt() } }
