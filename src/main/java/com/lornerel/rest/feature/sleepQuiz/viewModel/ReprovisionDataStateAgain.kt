/*
 * Same as updateWithReprovisionData: copies ViewState, swapping only reprovisionDataResult for the
 * supplied OperationResult.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.rest.util.OperationResult

private fun SleepQuizViewModel.ViewState.updateWithReprovisionDataAgain(result: OperationResult<ReprovisionData>) =
    copy(reprovisionDataResult = result)
