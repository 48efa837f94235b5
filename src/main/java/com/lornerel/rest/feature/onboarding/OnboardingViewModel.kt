/*
 * Drives onboarding navigation with a Tinder StateMachine. Callers pass events to dispatch, and
 * the machine moves between states. Each valid transition's side effect is posted to the state
 * LiveData as a navigation command. StepSkipped from SelectingState, CompletedState or
 * LoadingState ends in IdleState and opens hardware onboarding.
 */
package com.lornerel.rest.feature.onboarding

import androidx.lifecycle.MutableLiveData
import com.tinder.StateMachine

class OnboardingViewModel {

    enum class OnboardingEntryPoint {
        ONBOARDING_FLOW,
        HELP_BUTTON,
    }

    enum class HardwareOnboardingType {
        ROUTINE_HW_ONBOARDING,
        ALARM_HW_ONBOARDING,
        REST_MINI_TAP_HW_ONBOARDING,
        RIOT_TAP_HW_ONBOARDING,
    }

    sealed class OnboardingState {
        object IdleState : OnboardingState()
        object SelectingState : OnboardingState()
        object LoadingState : OnboardingState()
        object CompletedState : OnboardingState()
    }

    sealed class OnboardingEvent {
        object StepCompleted : OnboardingEvent()
        object StepSkipped : OnboardingEvent()
        object HelpRequested : OnboardingEvent()
    }

    sealed class OnboardingNavigation {
        object OpenHardwareOnboarding : OnboardingNavigation()
        object OpenOnboardingFlow : OnboardingNavigation()
        object CloseOnboarding : OnboardingNavigation()
    }

    /**
     * Despite its name, this holds the latest navigation command, not the machine's state.
     * setValue only works on the main thread, so dispatch must be called there.
     */
    val state = MutableLiveData<OnboardingNavigation>()

    private val stateMachine = StateMachine.create<OnboardingState, OnboardingEvent, OnboardingNavigation> {
        initialState(OnboardingState.SelectingState)

        state<OnboardingState.SelectingState> {
            on<OnboardingEvent.StepSkipped> {
                transitionTo(
                    OnboardingState.IdleState,
                    OnboardingNavigation.OpenHardwareOnboarding
                )
            }

            on<OnboardingEvent.StepCompleted> {
                // CompletedState is reached only this way. From there, HelpRequested reopens the
                // flow through LoadingState.
                transitionTo(OnboardingState.CompletedState, OnboardingNavigation.CloseOnboarding)
            }
        }

        state<OnboardingState.CompletedState> {
            on<OnboardingEvent.StepSkipped> {
                transitionTo(
                    OnboardingState.IdleState,
                    OnboardingNavigation.OpenHardwareOnboarding
                )
            }

            on<OnboardingEvent.HelpRequested> {
                transitionTo(
                    OnboardingState.LoadingState,
                    OnboardingNavigation.OpenOnboardingFlow
                )
            }
        }

        state<OnboardingState.LoadingState> {
            on<OnboardingEvent.StepSkipped> {
                transitionTo(
                    OnboardingState.IdleState,
                    OnboardingNavigation.OpenHardwareOnboarding
                )
            }
        }

        // With no handlers, any event here is an invalid transition and posts nothing, so
        // IdleState is final.
        state<OnboardingState.IdleState> {
            // no navigation
        }

        // Only valid transitions with a non-null side effect update the LiveData. Events a state
        // does not handle leave both the state and the LiveData unchanged.
        onTransition { result ->
            if (result is StateMachine.Transition.Valid) {
                result.sideEffect?.let { state.setValue(it) }
            }
        }
    }

    /**
     * For example, starting in SelectingState, StepCompleted posts CloseOnboarding. A following
     * HelpRequested then posts OpenOnboardingFlow.
     */
    fun dispatch(event: OnboardingEvent) {
        stateMachine.transition(event)
    }
}
