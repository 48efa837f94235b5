/*
 * Parcelable routine-complete step for the restore flow, declared as a plain class, so it gets no
 * generated equals or copy.
 */
package com.lornerel.rest.feature.quizV2

import com.lornerel.rest.feature.quiz.RoutineCompleteStep
import com.lornerel.rest.feature.quiz.RoutineCompletedParams
import kotlinx.parcelize.Parcelize

@Parcelize
class RestoreRoutineCompleteStep(
    override val params: RoutineCompletedParams
) : RoutineCompleteStep,
    RestoreV2QuizStep<RoutineCompletedParams>()
