/*
 * Backs a settings screen for the reminder of one device. It reads the stored reminders for the
 * MAC address and falls back to a new default when there are none, then merges that reminder with
 * local alert flags and permission prompts into one UI state. Each setter goes through
 * updateReminder, which applies a copy to the current reminder and either emits it for saving or
 * raises the no-days alert. Saves pass through mapLatest and a 1.2-second debounce before an app
 * state event is sent.
 */
package com.lornerel.rest.feature.reminders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AppStateEvent
import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.repository.AlreViaRepository
import co.vallenor.rest.usecase.alreVia.SaveAlreVia
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.kotlin.TimeUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.common.DaySchedule
import stringsource.fromString
import kotlin.time.Duration.Companion.seconds

class AlreViaViewModel(
    private val macAddress: String,
    repository: AlreViaRepository,
    private val product: HBProduct,
    private val saveAlreVia: SaveAlreVia,
    private val appStateEmitter: AppStateEmitter,
    private val restReminderPermissionsPrompter: RestReminderPermissionsPrompter,
) : ViewModel() {

    /**
     * Has no replay and no buffer, so emit suspends until the collector started in init receives
     * the value.
     */
    private val saveEvents = MutableSharedFlow<AlreVia>()
    private val internalState = MutableStateFlow(
        InternalFlagState(
            showNoDaysSelectedAlert = false,
            showReminderValuePropSection = false
        )
    )

    private val alreVia =
        repository.getReminders(macAddress)
            .map {
                // Only the first stored reminder is used. An empty list turns on the value-prop
                // section and substitutes a default built from the MAC address and product.
                it.firstOrNull()
                    ?.also {
                        internalState.update { it.copy(showReminderValuePropSection = false) }
                    }
                    ?: run {
                        internalState.update { it.copy(showReminderValuePropSection = true) }
                        AlreVia.create(macAddress, product)
                    }
            }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                AlreVia.create(macAddress, product)
            )

    /**
     * showBackConfirmationAlert is always false here, and only the first pending permission prompt
     * is shown.
     */
    val uiState = combineThreeFlows(
        internalState,
        alreVia,
        restReminderPermissionsPrompter.prompts,
    ) { internal, reminder, restPrompts ->
        AlreViaUiState(
            showBackConfirmationAlert = false,
            days = reminder.days,
            restNotificationsPrompt = restPrompts.firstOrNull(),
            reminderTime = StringSource.fromString(TimeUtils.formatTime(reminder.hour, reminder.minute)),
            showNoDaysSelectedAlert = internal.showNoDaysSelectedAlert,
            showReminderValuePropSection = internal.showReminderValuePropSection,
            reminderEnabled = reminder.enabled,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AlreViaUiState())

    init {
        restReminderPermissionsPrompter.updatePrompts()

        // Create the overall flow for all save events
        viewModelScope.launch {
            // mapLatest cancels a save still running when a newer reminder arrives. debounce then
            // passes a result only after 1.2 seconds with no newer one, so a quick run of edits
            // sends a single AppStateEvent.
            saveEvents
                .mapLatest { saveAlreVia.invoke(it) }
                .debounce(1.2.seconds)
                .collect {
                    appStateEmitter.emit(AppStateEvent())
                }
        }
    }

    fun dismissNoDaysAlert() {
        internalState.update { it.copy(showNoDaysSelectedAlert = false) }
    }

    fun setDays(daysList: List<Boolean>) =
        updateDays(DaySchedule(daysList))

    fun setEnabled(enabled: Boolean) {
        // Turning the reminder off skips the permission check.
        if (!enabled) {
            updateReminder { copy(enabled = enabled) }
            return
        }

        // Only enable if the user has given permissions
        if (restReminderPermissionsPrompter.updatePrompts()) {
            updateReminder { copy(enabled = enabled) }
        }
    }

    fun setTime(hour: Int, minute: Int) =
        updateReminder { copy(hour = hour, minute = minute) }

    private fun updateDays(days: DaySchedule) =
        updateReminder { copy(days = days.asList()) }

    /**
     * The edit is applied to the reminder cached at the moment the coroutine runs, so each change
     * builds on the latest value read from the repository.
     */
    private fun updateReminder(executeUpdates: AlreVia.() -> AlreVia) {
        viewModelScope.launch {
            // Prepare the schedule with updated values
            val alreVia = alreVia.value.let(executeUpdates)

            // Clearing the last selected day leaves every entry false. That edit is dropped, the
            // alert is shown, and the screen keeps the previous days.
            if (hasAnySelectedDay(alreVia)) {
                saveEvents.emit(alreVia)
            } else {
                internalState.update { it.copy(showNoDaysSelectedAlert = true) }
            }
        }
    }

    private fun hasAnySelectedDay(reminderNewValue: AlreVia): Boolean =
        reminderNewValue.days.any { beenSelected -> beenSelected }

    /**
     * These flags are kept apart from the reminder, so they can change without saving anything.
     */
    private data class InternalFlagState(
        val showNoDaysSelectedAlert: Boolean,
        val showReminderValuePropSection: Boolean,
    )
}
