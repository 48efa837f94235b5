/*
 * Builds a GetAllScheduledRoutinesUseCase from the calling Koin scope by first resolving the
 * repository and the device manager into typed locals.
 */
package com.lornerel.rest

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The constructor takes the device manager first and the repository second, the reverse of the
 * order in which they are resolved; injection parameters are ignored.
 */
val GetAllScheduledRoutinesUseCaseFactory:
    (Scope, ParametersHolder) -> GetAllScheduledRoutinesUseCase =
  { scope, _ ->
    val scheduledRoutinesRepository: ScheduledRoutinesRepository = scope.get()
    val iotNightlightDeviceManager: IoTNightlightDeviceManager<*> = scope.get()

    GetAllScheduledRoutinesUseCase(iotNightlightDeviceManager, scheduledRoutinesRepository)
  }
