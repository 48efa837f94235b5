/*
 * Builds a ClearPendingEvent from the calling Koin scope. It passes the result of appScope()
 * first, then three dependencies resolved from the scope, in constructor order.
 */
package com.lornerel.rest

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.domain.usecase.onboarding.ClearPendingEvent
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Injection parameters are ignored, so the result depends only on what the scope resolves.
 */
val ClearPendingEventFactory: (Scope, ParametersHolder) -> ClearPendingEvent =
    { scope, _ ->
        ClearPendingEvent(
            scope.appScope(),
            scope.get<OnboardingRepository>(),
            scope.get<IoTNightlightDeviceManager>(),
            scope.get<RHBPreferences>()
        )
    }
