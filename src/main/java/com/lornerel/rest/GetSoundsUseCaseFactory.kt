/*
 * Builds a GetSoundsUseCase from the scope's IoTDevice, passing on only its hbProduct, plus the
 * content repository; injection parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.usecase.content.GetSoundsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val GetSoundsUseCaseFactory: (Scope, ParametersHolder) -> GetSoundsUseCase =
  { scope, _ ->
    val iotDevice = scope.get<IoTDevice>()
    GetSoundsUseCase(
      iotDevice.hbProduct,
      scope.get<ContentRepository>()
    )
  }
