/*
 * Same copy as updateWithReprovisionResult, replacing only reprovisionResult in ViewState.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.rest.util.OperationResult

private fun SleepQuizViewModel.ViewState.updateWithReprovisionResultAgain(result: OperationResult<*>) =
    copy(reprovisionResult = result)
