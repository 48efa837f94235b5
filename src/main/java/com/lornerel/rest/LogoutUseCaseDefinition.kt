/*
 * Koin definition that assembles LogoutUseCase from five dependencies looked up in the scope, plus
 * one further scope value.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.logout.LogoutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogoutUseCaseDefinition: Function2<Scope, ParametersHolder, LogoutUseCase> {
    /**
     * appScope comes from scope.appScope() rather than from get(), and all the other arguments are
     * resolved by type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogoutUseCase =
        LogoutUseCase(
            inAppPaymentsManager = scope.get(),
            iotClient = scope.get(),
            rhbPreferences = scope.get(),
            database = scope.get(),
            debugModeLogger = scope.get(),
            appScope = scope.appScope()
        )
}
