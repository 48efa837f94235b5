/*
 * Holds the timeline screen's UI state; the defaults describe the first, still-loading frame with
 * the routine title, app bar shown and no moments, notifications, action or navigation.
 */
package app.device.settings

import app.device.settings.HomeMomentsViewModel.TimelineAction
import app.editform.MomentState
import app.moment.RestoreNavigationEvent
import app.ui5.ConsumableEvent
import app.ui5.StringSource
import com.lornerel.rest.R
import kotlin.collections.emptyList
import tooltip2.InlineNotificationState

/**
 * As a data class, copy can change one field while the others keep their values.
 */
data class TimelineViewState(
    val loading: Boolean = true,
    val pageTitle: StringSource = StringSource.resource(R.string.my_routine),
    val showQuizCard: Boolean = false,
    val momentStates: List<MomentState> = emptyList(),
    val generalInlineNotifications: List<InlineNotificationState> = emptyList(),
    val showAppBar: Boolean = true,
    val timelineAction: TimelineAction? = null,
    val navigationEvent: ConsumableEvent<RestoreNavigationEvent>? = null
)
