package rf

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Icons of the Rest Baby onboarding bottom sheet. */
object IconIds {
    @DrawableRes val hardware_tour_ic = R.drawable.hardware_tour_ic
}
