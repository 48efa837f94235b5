/*
 * Builds a SaveRestoreBedtimeRoutineUseCase from the Android Application held by Koin, plus the
 * content repository and nightlight device manager resolved from the calling scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.usecase.restore.SaveRestoreBedtimeRoutineUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * androidApplication() requires Koin to have been started with an Android context; injection
 * parameters are ignored.
 */
val SaveRestoreBedtimeRoutineUseCaseFactory:
    (Scope, ParametersHolder) -> SaveRestoreBedtimeRoutineUseCase =
  { scope, _ ->
    SaveRestoreBedtimeRoutineUseCase(
      scope.androidApplication(),
      scope.get<ContentRepository>(),
      scope.get<IoTNightlightDeviceManager>()
    )
  }
