/*
 * The hardware string is treated as V1 when it starts with "0".
 */
package com.lornerel.rest.domain.device.rest

fun String.isRestV1() = startsWith(RestV1BLEDevice.HARDWARE_MAJOR_VERSION)
