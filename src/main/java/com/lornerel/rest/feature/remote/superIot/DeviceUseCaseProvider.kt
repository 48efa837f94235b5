/*
 * Resolves a CheckIfKidsIASupportedUseCase on demand, so a lazy delegate or factory can use this
 * object as its initializer.
 */
package com.lornerel.rest.feature.remote.superIot

import android.content.ComponentCallbacks
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
private class DeviceUseCaseProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CheckIfKidsIASupportedUseCase {
    override fun invoke(): CheckIfKidsIASupportedUseCase {
        // The Koin scope is looked up on each call, not at construction, so resolution uses the
        // scope the component holds at that moment, with the stored qualifier and parameter
        // supplier, either of which may be null.
        val scope = callbacks.getKoinScope()
        return scope.get(
            clazz = CheckIfKidsIASupportedUseCase::class,
            qualifier = qualifier,
            parameters = parameters,
        )
    }
}
