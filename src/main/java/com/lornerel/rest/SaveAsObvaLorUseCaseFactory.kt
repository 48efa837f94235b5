package com.lornerel.rest

import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.programs.SaveAsObvaLorUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Same single dependency as ObvaLorReplaceUseCase, and injection parameters are ignored
 * here too.
 */
val SaveAsObvaLorUseCaseFactory: (Scope, ParametersHolder) -> SaveAsObvaLorUseCase =
  { scope, _ ->
    SaveAsObvaLorUseCase(scope.get<ScheduledRoutinesRepository>())
  }
