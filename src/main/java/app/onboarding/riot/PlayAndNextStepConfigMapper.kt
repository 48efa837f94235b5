/*
 * Supplies ic_riot_2_0 mirrored horizontally for both the PlayFavorite and NextFavorite steps; the
 * product argument is ignored.
 */
package app.onboarding.riot

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import java.util.EnumSet

internal object PlayAndNextStepConfigMapper : (Product) -> DeviceImageConfig {
    override fun invoke(it: Product) = run {
        DeviceImageConfig(
            R.drawable.ic_riot_2_0,
            EnumSet.of(VeltaZaStep.PlayFavorite, VeltaZaStep.NextFavorite),
            inverted = true
        )
    }
}
