/*
 * Adapts the view model to a plain function type, so step-card actions can be passed as a lambda
 * and forwarded to onAction.
 */
package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteHomeViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidStepCardInfoStateAction

class KidStepCardActionHandler(
    private val viewModel: KidRemoteHomeViewModel,
) : (KidStepCardInfoStateAction) -> Unit {
    override fun invoke(action: KidStepCardInfoStateAction) = viewModel.onAction(action)
}
