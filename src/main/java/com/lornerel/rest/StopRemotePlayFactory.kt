/*
 * Builds a StopRemotePlay from two device managers resolved in the calling Koin scope, the
 * nightlight manager first and the playable-device manager second; injection parameters are
 * ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.usecase.obvalor.StopRemotePlay
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val StopRemotePlayFactory: (Scope, ParametersHolder) -> StopRemotePlay =
  { scope, _ ->
    StopRemotePlay(
      scope.get<IoTNightlightDeviceManager>(),
      scope.get<PlayableDeviceManager>()
    )
  }
