/*
 * Returns a new ViewState with reprovisionDataResult replaced by the given result, leaving other
 * fields unchanged via copy.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.rest.util.OperationResult

private fun SleepQuizViewModel.ViewState.updateWithReprovisionData(result: OperationResult<ReprovisionData>) =
    copy(reprovisionDataResult = result)
