/*
 * Groups the string resource ids for the quick settings sheet: its title, the child lock and clock
 * title and subtitle pairs, and the all-settings entry.
 */
package com.lornerel.rest.feature.settings

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the quick settings sheet. */
object SettingsStrings {
    @StringRes val quickSettingsTitle = R.string.quick_settings_title
    @StringRes val childLockTitle = R.string.child_lock_title
    @StringRes val childLockSubtitle = R.string.child_lock_subtitle
    @StringRes val clockTitle = R.string.clock
    @StringRes val clockSubtitle = R.string.clock_subtitle
    @StringRes val allSettings = R.string.all_settings
}
