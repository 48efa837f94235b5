/*
 * Drives the add-permission screen for one device, time and optional goal. The view state is built
 * once in init and offers two buttons. The primary button checks accessibility permission and,
 * when it is granted, starts the challenge and activates the service. The secondary button opts
 * out. Each outcome is published as a navigation event in navigationEvents, and every event is
 * given a callback that resets the flow to null.
 */
package com.lornerel.rest.feature.doomscroll.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import buttons.ButtonSpec
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.util.kotlin.current
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.doomscroll.repository.Goal
import com.lornerel.rest.feature.doomscroll.usecase.ActivateAccessibilityServiceUseCase
import com.lornerel.rest.feature.doomscroll.usecase.HasAccessibilityPermissionsUseCase
import com.lornerel.rest.feature.doomscroll.usecase.OptOutUseCase
import com.lornerel.rest.feature.doomscroll.usecase.StartChallenge
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import app.ui5.ConsumableEvent
import res.Drawables
import res.Strings

class AddPermissionViewModel(
    private val macAddress: String,
    private val time: LocalTime,
    private val goal: Goal?,
    private val startChallenge: StartChallenge,
    private val activateAccessibilityService: ActivateAccessibilityServiceUseCase,
    private val hasAccessibilityPermissions: HasAccessibilityPermissionsUseCase,
    private val optOut: OptOutUseCase,
) : ViewModel() {

    /**
     * Null means no pending navigation. Every event set here gets a callback that sets this back
     * to null.
     */
    val navigationEvents: MutableStateFlow<ConsumableEvent<NavEvent>?> = MutableStateFlow(null)
    val viewState: ViewState

    init {
        viewState = ViewState(
            image = ImageSource.resource(Drawables.addPermissionImage),
            title = StringSource.resource(Strings.addPermissionTitle),
            subhead = StringSource.resource(Strings.addPermissionSubhead),
            buttons = listOf(
                ButtonSpec(
                    label = StringSource.resource(Strings.addPermissionPrimaryButton),
                    type = Cloud9ButtonOptions.Type.Primary,
                    size = Cloud9ButtonOptions.Size.Regular,
                    onClick = ::onPrimaryClicked,
                ),
                ButtonSpec(
                    label = StringSource.resource(Strings.addPermissionSecondaryButton),
                    type = Cloud9ButtonOptions.Type.SecondaryDark,
                    size = Cloud9ButtonOptions.Size.Regular,
                    onClick = ::launchOptOut,
                ),
            ),
        )
    }

    /**
     * The granted case is handled inside checkPermissions, which emits PermissionsGranted itself.
     * This method only adds the PermissionsRequired event when the check returns false.
     */
    private fun onPrimaryClicked() {
        val hasPermissions = this.checkPermissions()
        if(!hasPermissions) {
            this.navigationEvents.value =
                ConsumableEvent(NavEvent.PermissionsRequired, onConsumed = ::dismissNavigationEvent)
        }
    }

    private fun launchOptOut() {
        viewModelScope.launch {
            // The opt-out is recorded with the current local time. The confirmation event is
            // published only after optOut returns.
            this@AddPermissionViewModel.optOut(this@AddPermissionViewModel.macAddress, LocalTime.current())
            this@AddPermissionViewModel.navigationEvents.value = ConsumableEvent(NavEvent.OptOutConfirmation) { navigationNavEventsReset() }
        }
    }

    private fun navigationNavEventsReset() {
        this.navigationEvents.value = null
    }

    /**
     * It takes the event so it can be passed as onConsumed. The event is ignored and the flow is
     * simply cleared.
     */
    private fun dismissNavigationEvent(event: ConsumableEvent<NavEvent>) {
        navigationNavEventsReset()
    }

    /**
     * Returns the permission result unchanged, and runs the side effects only when it is true.
     */
    fun checkPermissions() =
        this.hasAccessibilityPermissions().also {
            if (it) {
                // startChallenge runs in a coroutine, so the service activation and the
                // PermissionsGranted event below do not wait for it to finish.
                viewModelScope.launch {
                    this@AddPermissionViewModel.startChallenge(macAddress, time, goal)
                }
                this.activateAccessibilityService(macAddress)
                this.navigationEvents.value = ConsumableEvent(NavEvent.PermissionsGranted, onConsumed = ::dismissNavigationEvent)
            }
        }
}
