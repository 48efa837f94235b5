/*
 * Click handler that launches the step-card flow in the support's coroutine scope without waiting.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import kotlinx.coroutines.launch

private class StepCardClickAction(private val support: KidZalteLioManagementSupport) :
    () -> Unit {
    override fun invoke() {
        support.coroutineScope.launch {
            launchStepCardContinuation(support)
        }
    }
}
