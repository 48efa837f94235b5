package com.lornerel.rest.feature.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import buttons.ButtonOptions
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions.Size
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions.Type
import com.lornerel.rest.feature.settings.SettingsStrings
import com.lornerel.rest.feature.settings.SettingsTitleIds
import com.lornerel.rest.feature.settings.model.SettingResult
import com.lornerel.rest.feature.settings.usecase.ChildLockState
import com.lornerel.rest.feature.settings.usecase.ClockDisplayState
import com.lornerel.rest.feature.settings.usecase.ObserveChildLockState
import com.lornerel.rest.feature.settings.usecase.ObserveClockSettings
import com.lornerel.rest.feature.settings.usecase.UpdateClockSettings
import com.lornerel.rest.feature.settings.usecase.UpdateLockSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.AppLogger
import app.ui5.ConsumableEvent

class QuickSettingsViewModel(
    observeChildLockState: ObserveChildLockState,
    observeClockDisplayState: ObserveClockSettings,
    private val updateLockSettings: UpdateLockSettings,
    private val updateClockSettings: UpdateClockSettings,
    private val hbProduct: HBProduct
) : ViewModel() {

    /**
     * Null means no navigation is pending.
     */
    private val _navigationEvents: MutableStateFlow<ConsumableEvent<QuickSettingsNavigationEvent>?> =
        MutableStateFlow(null)
    /**
     * The sheet starts hidden until show() is called.
     */
    private val _visible = MutableStateFlow(false)

    /**
     * Eager sharing with an initial false means both toggles read false until the first emission
     * arrives.
     */
    private val _childLockState: StateFlow<Boolean> = observeChildLockState()
        .map { state ->
            val locked = state as? ChildLockState.Known
            // Any state that is not Known, or a null device state or turn-on mode, shows as
            // unlocked (false).
            locked?.deviceState?.turnOnMode?.simplifiesToOn ?: false
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _clockDisplayState: StateFlow<Boolean> = observeClockDisplayState()
        .map { state ->
            (state as? ClockDisplayState.Known)?.state?.isDisplayed ?: false
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // ── Optimistic local overrides ─────────────────────────────────────────
    // null means "no override; reflect the underlying flow".
    // When a toggle event fires, we set a local override immediately so the UI
    // reflects the user's intent without waiting for the update to complete. The
    // override is cleared on success and set back to the prior value on failure.
    private val _lockToggleLocalOverride: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    /**
     * One busy flag per toggle, so lock and clock updates can run at the same time.
     */
    private val _lockToggleBusy: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _clockToggleLocalOverride: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    private val _clockToggleBusy: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * A non-null override always wins over the observed value, e.g. observed false with override
     * true shows true.
     */
    private val childLockedUI: StateFlow<Boolean> = combine(
        _childLockState,
        _lockToggleLocalOverride
    ) { actual, override -> override ?: actual }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val clockDisplayedUI: StateFlow<Boolean> = combine(
        _clockDisplayState,
        _clockToggleLocalOverride
    ) { actual, override -> override ?: actual }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // ── Composed UI state ────────────────────────────────────────────────────
    val quickSettingsState: StateFlow<QuickSettingsState> = combine(
        _visible,
        childLockedUI,
        clockDisplayedUI,
        _navigationEvents
    ) { visible, childLocked, clockOn, navEvent ->
        QuickSettingsState(
            prompt = if (visible) {
                // The prompt is rebuilt on every emission of any of the four flows while the sheet
                // is visible.
                QuickSettingsPrompt(
                    headerValue = StringSource.fromResource(SettingsStrings.quickSettingsTitle),
                    headerIcon = IconResource.fromResource(productIconRes()),
                    childLockToggle = childLocked,
                    childLockTitle = StringSource.fromResource(SettingsStrings.childLockTitle),
                    childLockSubtitle = StringSource.fromResource(SettingsStrings.childLockSubtitle),
                    clockToggle = clockOn,
                    clockTitle = StringSource.fromResource(SettingsStrings.clockTitle),
                    clockSubtitle = StringSource.fromResource(SettingsStrings.clockSubtitle),
                    allSettingsButton = ButtonOptions(
                        text = StringSource.fromResource(SettingsStrings.allSettings),
                        type = Type.Primary,
                        size = Size.Regular,
                        onClick = ::onAllSettingsClicked
                    ),
                    onToggleChildLock = ::onLockToggled,
                    onToggleClockDisplay = ::onClockToggled,
                    onDismissRequest = ::hide
                )
            } else {
                // A null prompt is how the hidden state is represented; the navigation event is
                // still passed through.
                null
            },
            navigationEvent = navEvent
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, QuickSettingsState())

    // ── Internal handlers ────────────────────────────────────────────────────

    private fun productIconRes(): Int = when (hbProduct) {
        HBProduct.REST_BABY -> SettingsTitleIds.restBabyIcon
        // Both RIOT variants share one icon; every other product falls back to the Rest Baby icon.
        HBProduct.RIOT, HBProduct.RIOT_PLUS -> SettingsTitleIds.riotIcon
        else -> SettingsTitleIds.restBabyIcon
    }

    private fun onAllSettingsClicked() {
        // The event stays set until its callback runs, so a new state collector receives it again.
        _navigationEvents.value =
            ConsumableEvent(QuickSettingsNavigationEvent.NavigateToAllSettings) { onAllSettingsNavigated() }
    }

    /**
     * Handler for when the navigation event has been handled.
     * Hides the quick-settings sheet, then clears the event.
     */
    private fun onAllSettingsNavigated() {
        // The sheet is hidden before the event is cleared, so no emission shows the sheet open
        // without the pending event.
        hide()
        _navigationEvents.value = null
    }

    /**
     * desired is the value the user switched the toggle to, not the current value.
     */
    private fun onLockToggled(desired: Boolean) {
        optimisticToggle(
            desired = desired,
            busy = _lockToggleBusy,
            overrideFlow = _lockToggleLocalOverride,
            doUpdate = { updateLockSettings(desired) },
            onSuccessLog = {
                AppLogger.d { "Device lock set to $desired" }
            },
            onFailureLog = {
                AppLogger.e {
                    "Failed to set device lock to $desired"
                }
            }
        )
    }

    private fun onClockToggled(desired: Boolean) {
        optimisticToggle(
            desired = desired,
            busy = _clockToggleBusy,
            overrideFlow = _clockToggleLocalOverride,
            doUpdate = {
                updateClockSettings(desired)
            },
            onSuccessLog = {
                AppLogger.d { "Clock display set to $desired" }
            },
            onFailureLog = {
                AppLogger.e {
                    "Failed to set clock display to $desired"
                }
            }
        )
    }

    /**
     * Shared optimistic-toggle logic for both lock and clock settings.
     *
     * Protocol:
     *  1. Reject re-entrant calls while a toggle is in flight (per-slot busy flag).
     *  2. Set an optimistic local override and mark busy.
     *  3. Launch a coroutine to run [doUpdate] then clear busy on result.
     *     - On success: clear the override so the UI follows the observed value again.
     *     - On failure: clear the override so the toggle snaps back to the observed value.
     */
    private fun optimisticToggle(
        desired: Boolean,
        busy: MutableStateFlow<Boolean>,
        overrideFlow: MutableStateFlow<Boolean?>,
        doUpdate: suspend () -> SettingResult,
        onSuccessLog: () -> Unit,
        onFailureLog: () -> Unit
    ) {
        // Gate against rapid re-taps while an update is in flight.
        if (busy.value) return

        // Apply the optimistic update immediately (before the update completes).
        overrideFlow.value = desired
        // Busy is set synchronously, before the coroutine starts, so a second tap arriving before
        // doUpdate runs is already rejected by the gate above.
        busy.value = true

        viewModelScope.launch {
            // Busy is cleared only after this when block completes, so taps stay blocked for the
            // whole update, including its logging.
            when (doUpdate()) {
                SettingResult.Success -> {
                    // Update succeeded — drop the override so the UI follows the observed value.
                    overrideFlow.value = null
                    onSuccessLog()
                }
                SettingResult.Failure -> {
                    // Drop the override so the toggle follows what the device reports.
                    overrideFlow.value = null
                    onFailureLog()
                }
            }
            // Always release the busy gate — covers both Success and Failure paths.
            busy.value = false
        }
    }

    fun show() {
        _visible.value = true
    }

    fun hide() {
        _visible.value = false
    }
}
