/*
 * Holds the string resource ids of the day-one onboarding sheet, with each property named exactly
 * like its resource.
 */
package wk

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the Rest Baby day-one onboarding bottom sheet. */
object StringIds {
    @StringRes val dbs_dayone_onboarding_title = R.string.dbs_dayone_onboarding_title
    @StringRes val dbs_dayone_onboarding_message = R.string.dbs_dayone_onboarding_message
    @StringRes val dbs_dayone_onboarding_primary_label = R.string.dbs_dayone_onboarding_primary_label
    @StringRes val dbs_dayone_onboarding_secondary_label = R.string.dbs_dayone_onboarding_secondary_label
}
