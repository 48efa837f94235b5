/*
 * Koin definition that builds a PickerUseCase from two values taken from the scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.domain.usecase.content.PickerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The first argument is the hbProduct of an IoTDevice, so the scope must be able to resolve an
 * IoTDevice.
 */
val PickerUseCaseFactory = { koinScope: Scope, _: ParametersHolder ->
    PickerUseCase(
        koinScope.get<IoTDevice>().hbProduct,
        koinScope.get()
    )
}
