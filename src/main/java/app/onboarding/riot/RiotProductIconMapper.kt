/*
 * Picks the device's own drawable for RIOT or RIOT_PLUS; any other product throws
 * IllegalStateException, which fails whatever is mapping that product.
 */
package app.onboarding.riot

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

internal object RiotProductIconMapper : (Product) -> DeviceImageConfig {
    override fun invoke(product: Product): DeviceImageConfig {
        val drawableId = when (product) {
            Product.RIOT -> R.drawable.ic_riot
            Product.RIOT_PLUS -> R.drawable.ic_riot_plus
            else -> {
                throw IllegalStateException("Unsupported device type")
            }
        }
        return DeviceImageConfig(drawableId)
    }
}
