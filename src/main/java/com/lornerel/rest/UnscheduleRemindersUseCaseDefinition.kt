/*
 * Koin definition that builds UnscheduleRemindersUseCase from two dependencies taken from the
 * scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.daldarix.UnscheduleRemindersUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnscheduleRemindersUseCaseDefinition : Function2<Scope, ParametersHolder, UnscheduleRemindersUseCase> {
    /**
     * Both arguments are positional, and each scope.get() is typed by the constructor parameter in
     * its position.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UnscheduleRemindersUseCase =
        UnscheduleRemindersUseCase(scope.get(), scope.get())
}
