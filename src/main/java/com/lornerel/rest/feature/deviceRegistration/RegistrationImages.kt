package com.lornerel.rest.feature.deviceRegistration

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Full-screen background images of the Restore V5 registration steps. */
object RegistrationImages {
    @DrawableRes val stepOneImage = R.drawable.il_step_background_1
    @DrawableRes val stepTwoImage = R.drawable.il_step_background_2
    @DrawableRes val stepThreeImage = R.drawable.base_restore_slideshow
    @DrawableRes val stepFourImage = R.drawable.restore_cot_v5
}
