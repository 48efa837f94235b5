/*
 * Supplies ic_riot_2_0 unmirrored for the TurnOff step only; the product argument is ignored.
 */
package app.onboarding.riot

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import java.util.EnumSet

internal object TurnOffStepConfigMapper : (Product) -> DeviceImageConfig {
    override fun invoke(it: Product) = run {
        DeviceImageConfig(
            R.drawable.ic_riot_2_0,
            EnumSet.of(VeltaZaStep.TurnOff)
        )
    }
}
