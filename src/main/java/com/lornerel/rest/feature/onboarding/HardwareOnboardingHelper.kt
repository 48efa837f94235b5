/*
 * Runs a hardware onboarding flow as a Tinder StateMachine. Each event passed to transition()
 * moves the machine from StepOne through StepTwo and StepThree to Complete. The side effect of
 * each valid transition is posted to a MutableLiveData, and observers read it through
 * getOnboardingTransitionsLiveData(). OnStepThreeComplete is accepted from any unfinished step, so
 * the flow can end early. Events the current state does not handle change nothing and emit
 * nothing.
 */
package com.lornerel.rest.feature.onboarding

import androidx.lifecycle.MutableLiveData
import com.tinder.StateMachine

/**
 * Helps deal with state and transitions for hardware onboarding flow.
 *
 */
class HardwareOnboardingHelper : OnboardTransitionable {
  sealed class State {
    object StepOne : State()
    object StepTwo : State()
    object StepThree : State()
    object Complete : State()
  }

  sealed class Event {
    object OnStepOneComplete : Event()
    object OnStepTwoComplete : Event()
    object OnStepThreeComplete : Event()
  }

  sealed class SideEffect {
    object ShowStepTwo : SideEffect()
    object ShowStepThree : SideEffect()
    object ShowComplete : SideEffect()
  }

  enum class Source {
    ONBOARDING_FLOW,
    HELP_BUTTON
  }

  enum class HardwareOnboardingType {
    ROUTINE_HW_ONBOARDING,
    ALARM_HW_ONBOARDING,
    REST_MINI_TAP_HW_ONBOARDING,
    RIOT_TAP_HW_ONBOARDING
  }

  /**
   * Only the latest side effect is kept, so an observer that attaches late sees just the most
   * recent one.
   */
  private val onboardingTransitionsLiveData = MutableLiveData<SideEffect>()

  override fun getOnboardingTransitionsLiveData(): MutableLiveData<SideEffect> {
    return onboardingTransitionsLiveData
  }

  /**
   * An event that the current state does not handle produces an invalid transition, which posts
   * nothing. Once Complete is reached, every event is handled this way.
   */
  override fun transition(event: Event) {
    stateMachine.transition(event)
  }

  val stateMachine = StateMachine.create<State, Event, SideEffect> {
    initialState(State.StepOne)

    state<State.StepOne> {
      on<Event.OnStepOneComplete> {
        transitionTo(State.StepTwo, SideEffect.ShowStepTwo)
      }

      on<Event.OnStepThreeComplete> {
        // This skips StepTwo and StepThree, so ShowComplete is emitted without ShowStepTwo or
        // ShowStepThree ever appearing.
        transitionTo(State.Complete, SideEffect.ShowComplete)
      }
    }

    state<State.StepTwo> {
      on<Event.OnStepTwoComplete> {
        transitionTo(State.StepThree, SideEffect.ShowStepThree)
      }

      on<Event.OnStepThreeComplete> {
        transitionTo(State.Complete, SideEffect.ShowComplete)
      }
    }

    state<State.StepThree> {
      on<Event.OnStepThreeComplete> {
        transitionTo(State.Complete, SideEffect.ShowComplete)
      }
    }

    // Complete is terminal because it registers no handlers.
    state<State.Complete> {
    }

    onTransition {
      val validTransition = it as? StateMachine.Transition.Valid ?: return@onTransition
      val sideEffect = validTransition.sideEffect

      // Assigning value calls LiveData.setValue, so any transition that yields a side effect must
      // run on the main thread.
      sideEffect?.let { getOnboardingTransitionsLiveData().value = it }
    }
  }
}
