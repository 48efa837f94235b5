/*
 * Treats a record as recovery when the second byte of its manufacturerId data is 'm'. Missing data
 * gives false.
 */
package ble

fun com.polidea.rxandroidble2.scan.ScanRecord.isRecovery() =
    getManufacturerSpecificData(manufacturerId)?.get(1) == 'm'.code.toByte()
