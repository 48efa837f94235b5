/*
 * Runs a guided device onboarding in which device state changes push a Tinder state machine
 * through its steps. Each reported state is mapped to an action that fits the current step and
 * sent to the machine. Each valid transition logs analytics and writes stepState. The step list
 * combines stepState with the playing routine's title, and the dismiss flag combines it with a
 * 30-second timer.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logRiotStepViewed
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.util.extensions.flowFromBlock
import app.onboarding.hardware.HardwareOnboardingDeviceImage
import app.onboarding.hardware.HardwareOnboardingStep
import app.trigger.TriggerType
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import com.lornerel.rest.R
import com.tinder.StateMachine
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import java.util.concurrent.TimeUnit

internal class RestoreIotHardwareOnBoardingViewModel(
    deviceManager: NightlightDeviceManager<*>,
    private val analyticsManager: MultiProviderAnalytics,
    interactive: Boolean,
    deviceStateEmitter: DeviceState
) : ViewModel() {

    /**
     * A non-interactive screen starts at COMPLETED, so the init collector never produces an action
     * and allowDismiss starts out true.
     */
    private val currentStep = if (interactive) OnboardingStep.TAP else OnboardingStep.COMPLETED
    /**
     * Only the state machine's onTransition writes this flow, after a valid transition, so it
     * always matches the machine's current state.
     */
    private val stepState = MutableStateFlow(currentStep)

    /**
     * A fixed, public image list in display order that does not depend on the current step.
     */
    val steps = listOf(
        HardwareOnboardingDeviceImage(
            painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_unwind)
        ),
        HardwareOnboardingDeviceImage(
            painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_sleep)
        ),
        HardwareOnboardingDeviceImage(
            painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_turn_off)
        ),
        HardwareOnboardingDeviceImage(
            painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_done)
        )
    )

    /**
     * Keys must equal the OnboardingStep names because buildStepList looks entries up by name, and
     * mapNotNull silently drops any step without an entry. COMPLETED has empty texts and
     * showOnList false, so it never appears in the list.
     */
    private val stepDetailsByName = listOf(
        HardwareOnboardingStep(
            stepName = "TAP",
            bodyText = StringSource.resource(R.string.restore_hardware_step_1_body),
            showOnList = true,
            painterSources = listOf(
                HardwareOnboardingDeviceImage(
                    painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_unwind)
                )
            ),
            actionText = StringSource.resource(R.string.restore_hardware_step_1_action)
        ),
        HardwareOnboardingStep(
            stepName = "TAP_AGAIN",
            bodyText = StringSource.resource(R.string.restore_hardware_step_2_body),
            showOnList = true,
            painterSources = listOf(
                HardwareOnboardingDeviceImage(
                    painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_sleep)
                )
            ),
            actionText = StringSource.resource(R.string.restore_hardware_step_2_action)
        ),
        HardwareOnboardingStep(
            stepName = "PRESS_AND_HOLD",
            bodyText = StringSource.resource(R.string.restore_hardware_step_3_body),
            showOnList = true,
            painterSources = listOf(
                HardwareOnboardingDeviceImage(
                    painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_turn_off)
                )
            ),
            actionText = StringSource.resource(R.string.restore_hardware_step_3_action)
        ),
        HardwareOnboardingStep(
            stepName = "COMPLETED",
            bodyText = StringSource.literal(""),
            showOnList = false,
            painterSources = listOf(
                HardwareOnboardingDeviceImage(
                    painterSource = ImageSource2.fromResource(R.drawable.restore_onboarding_step_done)
                )
            ),
            actionText = StringSource.literal("")
        )
    ).associateBy { it.stepName }

    /**
     * The routine title is passed on only when the current step asks for it. The seed value is
     * built synchronously with a null title, so subscribers get a full list before playingRoutine
     * first emits.
     */
    val step: StateFlow<List<HardwareOnboardingStep>> = stepState.combine(deviceStateEmitter.playingRoutine) { step, routine ->
        step to if (step.showPlayingStepName) {
            routine?.title
        } else {
            null
        }
    }.map(::buildStepList).stateIn(viewModelScope, SharingStarted.Eagerly, buildStepList(currentStep to null))

    private val stateMachine = StateMachine.create<OnboardingStep, OnboardingAction, Unit> {
        initialState(currentStep)

        // Onboarding analytics are logged here for the starting step, because onTransition below
        // reacts only to transitions and would never report the initial state.
        val product = deviceManager.stateMachine.config

        analyticsManager.logRiotStepViewed(product, currentStep.asOnboardingAnalytics())

        state(OnboardingStep.TAP) {
            on(OnboardingAction.StartRoutine) {
                transitionTo(OnboardingStep.TAP_AGAIN)
            }

            bindCompletedStep()
        }

        state(OnboardingStep.TAP_AGAIN) {
            on(OnboardingAction.PlayNextStep) {
                transitionTo(OnboardingStep.PRESS_AND_HOLD)
            }

            bindCompletedStep()
        }

        state(OnboardingStep.PRESS_AND_HOLD) {
            on(OnboardingAction.TurnOff) {
                transitionTo(OnboardingStep.COMPLETED)
            }

            bindCompletedStep()
        }

        state(OnboardingStep.COMPLETED) {
            // Terminal state: no further transitions.
        }

        // Transitions that are not Valid are ignored, so stepState keeps its value. The product
        // config is read again at each transition instead of reusing the value read during setup.
        onTransition { transition ->
            if (transition is StateMachine.Transition.Valid) {
                val currentProduct = deviceManager.stateMachine.config
                analyticsManager.logRiotStepViewed(currentProduct, transition.toState.asOnboardingAnalytics())
                stepState.value = transition.toState
            }
        }
    }

    /**
     * Emits true 30 seconds after collection starts. Because both stateIn calls are lazy, the
     * timer begins with the first subscriber to allowDismiss, not when the ViewModel is created.
     */
    private val _allowDismiss: Flow<Boolean> = flowFromBlock {
        delay(TimeUnit.SECONDS.toMillis(30))

        true
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = false
    )

    /**
     * Dismissal is allowed once the timer has fired or the step is COMPLETED. distinctUntilChanged
     * keeps a completion that follows a fired timer from emitting a repeated true.
     */
    val allowDismiss: StateFlow<Boolean> = _allowDismiss.combine(stepState) { dismissAllowed, step ->
        dismissAllowed || step == OnboardingStep.COMPLETED
    }.distinctUntilChanged().stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = currentStep == OnboardingStep.COMPLETED
    )

    init {
        // Advance the onboarding when the device reports the state expected by the current step.
        deviceManager.stateChanges
            .filterNotNull()
            .onEach { deviceState ->
                val action = when (stepState.value) {
                    // The tap counts once the device reports a routine playing, whatever routine
                    // it is.
                    OnboardingStep.TAP -> {
                        if (deviceState.playing == TriggerType.ROUTINE) {
                            OnboardingAction.StartRoutine
                        } else {
                            null
                        }
                    }
                    OnboardingStep.TAP_AGAIN -> {
                        // Only the exact index 2 advances this step; every other index leaves the
                        // step unchanged.
                        if (deviceState.currentStepIndex == 2) {
                            OnboardingAction.PlayNextStep
                        } else {
                            null
                        }
                    }
                    OnboardingStep.PRESS_AND_HOLD -> {
                        // Reaching NONE means playback has stopped, which ends the hardware steps.
                        if (deviceState.playing == TriggerType.NONE) {
                            OnboardingAction.TurnOff
                        } else {
                            null
                        }
                    }
                    OnboardingStep.COMPLETED -> null
                }

                // A null result means the report did not match the current step. A non-null action
                // still goes through the machine, which rejects it if the state has changed in the
                // meantime.
                action?.let(stateMachine::transition)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Sends the Complete action so that the user can finish manually. Whether a step accepts it
     * depends on what bindCompletedStep registers for that state.
     */
    fun complete() {
        stateMachine.transition(OnboardingAction.Complete)
    }

    /**
     * Builds one entry per step from the template map. For example, with the current step at
     * ordinal 1 and title "Wind down", the entries at ordinals 0 and 1 stay listed, later ones are
     * hidden, and only the ordinal-1 entry is active and carries the title.
     */
    private fun buildStepList(targetStepPair: Pair<OnboardingStep, String?>): List<HardwareOnboardingStep> {
        val step = targetStepPair.first
        val playingStepText = targetStepPair.second

        return OnboardingStep.values().mapNotNull { currentStep ->
            val currentOrdinal = currentStep.ordinal
            // Once onboarding is COMPLETED, every entry is marked active, not only the current
            // one.
            val active = step == OnboardingStep.COMPLETED || step == currentStep
            // Listing compares ordinals, so it relies on the declaration order of OnboardingStep.
            val previousStep = currentOrdinal <= step.ordinal

            // The copy keeps the template's texts and images and overrides only the per-state
            // flags.
            stepDetailsByName[currentStep.name]?.let {
                it.copy(
                    active = active,
                    showOnList = previousStep && it.showOnList,
                    playingStepText = if (step == currentStep && playingStepText != null) {
                        StringSource.literal(playingStepText)
                    } else {
                        null
                    }
                )
            }
        }
    }
}
