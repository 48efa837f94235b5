/*
 * Builds a LorvoTixContentUseCase from four dependencies resolved in the calling Koin scope: the
 * content, config and nightlight repositories and the nightlight device manager.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.content.LorvoTixContentUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each argument is resolved and passed in constructor order, and injection parameters are ignored.
 */
val LorvoTixContentUseCaseFactory: (Scope, ParametersHolder) -> LorvoTixContentUseCase =
  { scope, _ ->
    LorvoTixContentUseCase(
      scope.get<ContentRepository>(),
      scope.get<ConfigRepository>(),
      scope.get<NightlightRepository>(),
      scope.get<IoTNightlightDeviceManager>()
    )
  }
