package com.lornerel.rest.feature.deviceRegistration.viewModel

import com.lornerel.rest.domain.device.getProduct
import com.polidea.rxandroidble2.scan.ScanResult

private val riotNameReplaceStartPattern = "^RIOT".toRegex()
/**
 * Name fallback order: the product's long official name if non-empty, then the advertised name
 * with a leading "RIOT" turned into "Rest", then the MAC address.
 */
private fun ScanResult.deviceName(): String {
    return scanRecord.getProduct()?.longOfficialName?.takeIf { it.isNotEmpty() }
        ?: bleDevice.name?.replace(riotNameReplaceStartPattern, "Rest")
        ?: bleDevice.macAddress
}
