/*
 * Supplies the base device drawable for any product, setting only the image resource and no steps
 * or mirroring.
 */
package app.onboarding.riot

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

internal object PlainStepConfigMapper : (Product) -> DeviceImageConfig {
    override fun invoke(it: Product) = run {
        DeviceImageConfig(
            R.drawable.ic_riot_2_base
        )
    }
}
