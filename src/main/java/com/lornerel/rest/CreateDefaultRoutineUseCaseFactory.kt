/*
 * Builds a CreateDefaultRoutineUseCase from the calling Koin scope. It passes the value of
 * getDeviceMac() first, then the scheduled-routines and content repositories; injection parameters
 * are ignored.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.feature.routine.usecase.CreateDefaultRoutineUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val CreateDefaultRoutineUseCaseFactory: (Scope, ParametersHolder) -> CreateDefaultRoutineUseCase =
  { scope, _ ->
    CreateDefaultRoutineUseCase(
      scope.getDeviceMac(),
      scope.get<ScheduledRoutinesRepository>(),
      scope.get<ContentRepository>()
    )
  }
