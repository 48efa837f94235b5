/*
 * Suspending wrapper that simply calls the support's step-card launch.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal suspend fun launchStepCardContinuation(support: KidZalteLioManagementSupport) {
    support.launchStepCard()
}
