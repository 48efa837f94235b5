/*
 * Builds a DeleteObvaLorUseCase from three dependencies resolved in the calling Koin scope: the
 * Amplify instance, the nightlight device manager and the scheduled-routines repository. Injection
 * parameters are ignored.
 */
package com.lornerel.rest

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.obvalor.DeleteObvaLorUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val DeleteObvaLorUseCaseFactory: (Scope, ParametersHolder) -> DeleteObvaLorUseCase =
  { scope, _ ->
    DeleteObvaLorUseCase(
      scope.get<Amplify>(),
      scope.get<IoTNightlightDeviceManager>(),
      scope.get<ScheduledRoutinesRepository>()
    )
  }
