/*
 * Runs a hardware onboarding walkthrough as a linear state machine: PlayFavorite, NextFavorite,
 * Nightlight, TurnOff, Complete. The init block watches device state changes as previous/new
 * pairs, maps each pair to the event the current phase waits for, and feeds it to the Tinder state
 * machine. Each valid transition logs the new step to analytics and updates currentPhase.
 * currentPhase backs phase and, together with a 30-second timer, allowDismiss. Entry points other
 * than the onboarding flow start at Complete, so device changes never advance them.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logMappedStepViewed
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.feature.onboarding.OnboardingViewModel.OnboardingEntryPoint
import com.tinder.StateMachine
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.android.utils.extensions.toLastTwo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import app.onboarding.riot.VeltaZaStep
import app.trigger.TriggerType
import java.util.concurrent.TimeUnit

class RiotHardwareOnBoardingViewModel(
    deviceManager: NightlightDeviceManager<*>,
    private val analyticsManager: MultiProviderAnalytics,
    source: OnboardingEntryPoint,
) : ViewModel() {

    /**
     * Only ONBOARDING_FLOW walks through the steps; any other entry point starts already Complete,
     * so allowDismiss also starts true.
     */
    private val initialPhase = if (source == OnboardingEntryPoint.ONBOARDING_FLOW) {
        VeltaZaStep.PlayFavorite
    } else {
        VeltaZaStep.Complete
    }

    /**
     * Only the onTransition listener writes this; the init block reads it to decide which device
     * change counts.
     */
    private val currentPhase = MutableStateFlow(initialPhase)
    val phase: StateFlow<VeltaZaStep> = currentPhase

    private val stateMachine: StateMachine<VeltaZaStep, RestoreStep, Unit> =
        StateMachine.create {
            initialState(initialPhase)
            // This runs while the machine is being built and logs the starting step once, because
            // onTransition fires only for later transitions.
            analyticsManager.logMappedStepViewed(
                deviceManager.stateMachine.config,
                initialPhase
            )

            state(VeltaZaStep.PlayFavorite) {
                on(RestoreStep.PlayFavorite) {
                    transitionTo(VeltaZaStep.NextFavorite)
                }
                bind()
            }

            state(VeltaZaStep.NextFavorite) {
                on(RestoreStep.PlayNextFavorite) {
                    transitionTo(VeltaZaStep.Nightlight)
                }
                bind()
            }

            state(VeltaZaStep.Nightlight) {
                on(RestoreStep.NightLight) {
                    transitionTo(VeltaZaStep.TurnOff)
                }
                bind()
            }

            state(VeltaZaStep.TurnOff) {
                on(RestoreStep.TurnOff) {
                    transitionTo(VeltaZaStep.Complete)
                }
                bind()
            }

            state(VeltaZaStep.Complete) {}

            // An event that doesn't match the current state gives an invalid transition, which is
            // ignored here, so stray events neither log nor move the phase.
            onTransition { transition ->
                if (transition is StateMachine.Transition.Valid) {
                    analyticsManager.logMappedStepViewed(
                        deviceManager.stateMachine.config,
                        transition.toState
                    )
                    currentPhase.value = transition.toState
                }
            }
        }

    // Dismissal is allowed after 30 seconds or once onboarding is complete.
    private val dismissTimedOut: Flow<Boolean> = flowFromBlock {
        // 30 seconds is 30000 ms; with stateIn and Eagerly the timer starts at construction, and
        // the flow holds false until it ends.
        delay(TimeUnit.SECONDS.toMillis(30))
        true
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * For example, from ONBOARDING_FLOW at 10 s in TurnOff this is false; reaching Complete or
     * passing 30 s makes it true, and it stays true.
     */
    val allowDismiss: StateFlow<Boolean> = combine(
        dismissTimedOut,
        phase
    ) { timedOut, phase ->
        timedOut || phase == VeltaZaStep.Complete
    }
        .distinctUntilChanged()
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            initialPhase == VeltaZaStep.Complete
        )

    init {
        // Pairs each state with the one before it and drops pairs whose new state is null; prev
        // may still be null.
        deviceManager.stateChanges
            .toLastTwo()
            .mapNotNull { (prev: NightlightDeviceState?, new: NightlightDeviceState?) ->
                new?.let { prev to it }
            }
            .onEach { (prev: NightlightDeviceState?, new: NightlightDeviceState) ->
                val action = when (currentPhase.value) {
                    VeltaZaStep.PlayFavorite -> {
                        if (new.playing == TriggerType.ROUTINE) {
                            RestoreStep.PlayFavorite
                        } else null
                    }
                    VeltaZaStep.NextFavorite -> {
                        // check obvaLorId of new is not null and also not
                        // equal to obvaLorId of prev
                        new.obvaLorId?.let { scheduled ->
                            if (scheduled != prev?.obvaLorId) {
                                RestoreStep.PlayNextFavorite
                            } else null
                        }
                    }
                    VeltaZaStep.Nightlight -> {
                        if (new.nightlightOn) {
                            RestoreStep.NightLight
                        } else null
                    }
                    VeltaZaStep.TurnOff -> {
                        if (new.playing == TriggerType.NONE) {
                            RestoreStep.TurnOff
                        } else null
                    }
                    VeltaZaStep.Complete -> null
                }
                // A null action means this change didn't meet the current phase's condition, so it
                // is ignored.
                action?.let { stateMachine.transition(it) }
            }.launchIn(viewModelScope)
    }

    fun finishOnboarding() {
        // This goes through the same machine, so currentPhase and analytics change only if
        // RestoreStep.Complete gives a valid transition from the current state.
        stateMachine.transition(RestoreStep.Complete)
    }
}
