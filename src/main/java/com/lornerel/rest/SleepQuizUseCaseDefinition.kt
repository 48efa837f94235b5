/*
 * Builds a SleepQuizUseCase whose only dependency, a content repository, is resolved by type from
 * the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.sleepQuiz.SleepQuizUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SleepQuizUseCaseDefinition: Scope.(ParametersHolder) -> SleepQuizUseCase = {
    SleepQuizUseCase(
        contentRepository = get()
    )
}
