package com.lornerel.rest

import com.lornerel.rest.domain.usecase.sleepQuiz.SleepQuizUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The content repository is resolved by type; no parameters are read.
 */
internal val SleepQuizUseCaseDefinition: Scope.(DefinitionParameters) -> SleepQuizUseCase = {
    SleepQuizUseCase(
        contentRepository = get()
    )
}
