/*
 * Supplies the device image for the NextFavorite step: the favorites drawable, visible only at
 * that step, for any product.
 */
package app.onboarding.riot

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import java.util.EnumSet

internal object NextFavoriteStepConfigMapper : (Product) -> DeviceImageConfig {
    override fun invoke(it: Product) = run {
        DeviceImageConfig(
            R.drawable.ic_riot_2_3_favorites,
            EnumSet.of(VeltaZaStep.NextFavorite)
        )
    }
}
