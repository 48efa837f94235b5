/*
 * Builds an ObvaLorReplaceUseCase whose only dependency is the scheduled-routines repository
 * resolved from the calling Koin scope; injection parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.routine.ObvaLorReplaceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ObvaLorReplaceUseCaseFactory:
    (Scope, ParametersHolder) -> ObvaLorReplaceUseCase =
  { scope, _ ->
    ObvaLorReplaceUseCase(scope.get<ScheduledRoutinesRepository>())
  }
