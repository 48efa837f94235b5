/*
 * Marks a scan record as recovery mode when its manufacturer data for HBDevice.manufacturerId has
 * 109 as its second byte.
 */
package com.lornerel.rest.domain.device

import com.lornerel.lib.domain.device.HBDevice
import com.polidea.rxandroidble2.scan.ScanRecord

private const val RECOVERY_FACTORY_BYTE: Byte = 109

fun ScanRecord.isRecovery(): Boolean =
        getManufacturerSpecificData(HBDevice.manufacturerId)?.get(1) == RECOVERY_FACTORY_BYTE
