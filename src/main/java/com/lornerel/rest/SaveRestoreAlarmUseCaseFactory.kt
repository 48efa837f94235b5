/*
 * Builds a SaveRestoreAlarmUseCase from the calling Koin scope. It resolves the content
 * repository, the analytics manager and the nightlight device manager in constructor order;
 * injection parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.usecase.restore.SaveRestoreAlarmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SaveRestoreAlarmUseCaseFactory: (Scope, ParametersHolder) -> SaveRestoreAlarmUseCase =
  { scope, _ ->
    SaveRestoreAlarmUseCase(
      scope.get<ContentRepository>(),
      scope.get<RHBAnalyticsManager>(),
      scope.get<IoTNightlightDeviceManager>()
    )
  }
