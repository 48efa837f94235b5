/*
 * Gathers, as plain Int fields marked @StringRes, the string resource ids used by the registration
 * steps and by the countdown banner.
 */
package com.lornerel.rest.feature.deviceRegistration

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the Restore V5 registration steps. */
object RegistrationStrings {
    @StringRes val stepOneTitle = R.string.registration_step_one_title
    @StringRes val stepOneDescription = R.string.registration_step_one_description
    @StringRes val stepTwoTitle = R.string.registration_step_two_title
    @StringRes val stepTwoDescription = R.string.registration_step_two_description
    @StringRes val stepThreeTitle = R.string.registration_step_three_title
    @StringRes val stepThreeDescription = R.string.registration_step_three_description
    /**
     * Step four has only a title id; no description id is defined for it.
     */
    @StringRes val stepFourTitle = R.string.registration_step_four_title
    @StringRes val countdownBanner = R.string.registration_countdown_banner
}
