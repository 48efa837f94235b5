/*
 * Groups the string resource ids of three onboarding favorites, each a title and description pair,
 * for use in composables or views.
 */
package wk

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Titles and descriptions of the Rest Baby onboarding favorites. */
object OnboardingStrings {
    /**
     * Unlike the other titles, this one reuses the shared pink_noise string rather than an
     * onboarding-specific one.
     */
    @StringRes val pinkNoiseTitle = R.string.pink_noise
    @StringRes val pinkNoiseDescription = R.string.onboarding_favorite_pink_noise_description
    @StringRes val heartbeatTitle = R.string.onboarding_favorite_heartbeat_title
    @StringRes val heartbeatDescription = R.string.onboarding_favorite_heartbeat_description
    @StringRes val hushTitle = R.string.onboarding_favorite_hush_title
    @StringRes val hushDescription = R.string.onboarding_favorite_hush_description
}
