/*
 * Builds a GetColorsUseCase from the IoTDevice registered in the calling Koin scope. Only that
 * device's hbProduct is passed on, together with the content repository.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.usecase.content.GetColorsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val GetColorsUseCaseFactory: (Scope, ParametersHolder) -> GetColorsUseCase =
  { scope, _ ->
    val iotDevice = scope.get<IoTDevice>()
    GetColorsUseCase(
      iotDevice.hbProduct,
      scope.get<ContentRepository>()
    )
  }
