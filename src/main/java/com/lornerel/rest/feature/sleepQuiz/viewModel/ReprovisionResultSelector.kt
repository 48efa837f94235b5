/*
 * Reads ViewState's reprovisionResult, typed as an OperationResult of any payload, possibly null.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.rest.util.OperationResult

private val SleepQuizViewModel.ViewState.reprovisionResultOf: OperationResult<*>?
    get() = reprovisionResult
