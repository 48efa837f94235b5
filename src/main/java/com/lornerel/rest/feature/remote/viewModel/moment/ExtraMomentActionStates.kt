/*
 * Wraps the quiz-completion flag and the payment device state in an ExtraMomentActionStates value,
 * adding no logic of its own.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.InAppPaymentsManager

internal suspend fun UnwindMoment.extraMomentActionStates(
    completedQuiz: Boolean,
    customerInfo: InAppPaymentsManager.DeviceState,
): UnwindMoment.ExtraMomentActionStates {
    return UnwindMoment.ExtraMomentActionStates(
        completedQuiz = completedQuiz,
        customerInfo = customerInfo
    )
}
