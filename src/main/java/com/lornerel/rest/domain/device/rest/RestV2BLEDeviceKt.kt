/*
 * The hardware string is treated as V2 when it starts with "2".
 */
package com.lornerel.rest.domain.device.rest

fun String.isRestV2() = startsWith(RestV2BLEDevice.HARDWARE_MAJOR_VERSION)
