/*
 * Supplies the image for the Nightlight step: the nightlight drawable, visible only at that step,
 * for any product.
 */
package app.onboarding.riot

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import java.util.EnumSet

internal object NightlightStepConfigMapper : (Product) -> DeviceImageConfig {
    override fun invoke(it: Product) = run {
        DeviceImageConfig(
            R.drawable.ic_riot_2_1_nightlight,
            EnumSet.of(VeltaZaStep.Nightlight)
        )
    }
}
