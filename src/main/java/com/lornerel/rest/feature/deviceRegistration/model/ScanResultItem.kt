package com.lornerel.rest.feature.deviceRegistration.model

import com.lornerel.lib.domain.HBProduct

/**
 * ScanResultItem describes an item on the list of scanned devices.
 */
interface ScanResultItem {

    /**
     * A device name.
     */
    val name: String

    /**
     * A device product.
     */
    val product: HBProduct

    /**
     * A device Mac-address.
     */
    val macAddress: String

    val recovery: Boolean
}
