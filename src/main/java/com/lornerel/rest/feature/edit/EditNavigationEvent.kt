package com.lornerel.rest.feature.edit

import co.vallenor.rest.usecase.logging.PageViewSource

/**
 * Where the edit form asks its screen to go next; the screen handles each event once.
 */
sealed interface EditNavigationEvent {
    data class Paywall(val source: PageViewSource) : EditNavigationEvent

    data object Preview : EditNavigationEvent

    data object RestReminderSetting : EditNavigationEvent

    data class EditPlaylist(val target: EditNavigationTarget) : EditNavigationEvent
}
