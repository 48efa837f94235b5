/*
 * Copies ViewState with reprovisionResult set to the given result; other fields stay.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.rest.util.OperationResult

private fun SleepQuizViewModel.ViewState.updateWithReprovisionResult(result: OperationResult<*>) =
    copy(reprovisionResult = result)
