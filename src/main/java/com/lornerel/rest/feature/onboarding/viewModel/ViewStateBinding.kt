package com.lornerel.rest.feature.onboarding.viewModel

import com.tinder.StateMachine
import app.onboarding.riot.VeltaZaStep

/**
 * States built with this binding handle only RestoreStep.Complete, which moves them to
 * VeltaZaStep.Complete.
 */
fun StateMachine.GraphBuilder<VeltaZaStep, RestoreStep, Unit>.StateDefinitionBuilder<VeltaZaStep>.bind() {
  bindComplete()
}

private fun StateMachine.GraphBuilder<VeltaZaStep, RestoreStep, Unit>.StateDefinitionBuilder<VeltaZaStep>.bindComplete() {
  on(RestoreStep.Complete) { transitionTo(VeltaZaStep.Complete) }
}
