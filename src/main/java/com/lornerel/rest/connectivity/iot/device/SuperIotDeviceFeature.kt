package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.HBProduct

/**
 * Features that are supported only by certain products.
 */
enum class SuperIotDeviceFeature(private vararg val products: HBProduct) {
    SLEEP_SCENE(HBProduct.RIOT, HBProduct.RIOT_PLUS),
    TODDLER_LOCK(HBProduct.RIOT_PLUS, HBProduct.RIOT);

    /**
     * Any product not listed for the feature returns false, and the listed order doesn't matter.
     */
    fun productSupports(product: HBProduct): Boolean {
        return product in products
    }
}
