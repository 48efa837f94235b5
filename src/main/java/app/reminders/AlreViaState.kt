/*
 * Holds the immutable screen state for one reminder; the defaults are what shows while loading,
 * with an empty day list and a fixed time.
 */
package app.reminders

import app.ui5.StringSource
import app.ui5.literal

data class AlreViaState(
    val isLoading: Boolean = true,
    val daysSelectedList: List<Boolean> = emptyList(),
    val displayTime: StringSource = "7:30 AM".literal(),
    val showEnableNotificationAlert: Boolean = false,
    val showNoDaysSelectedAlert: Boolean = false,
    val showReminderValuePropSection: Boolean = false,
    val isReminderEnabled: Boolean = false,
)
