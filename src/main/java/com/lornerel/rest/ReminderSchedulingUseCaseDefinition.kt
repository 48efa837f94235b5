/*
 * Koin definition that builds ReminderSchedulingUseCase from three dependencies taken from the
 * scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.daldarix.ReminderSchedulingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReminderSchedulingUseCaseDefinition : Function2<Scope, ParametersHolder, ReminderSchedulingUseCase> {
    /**
     * The arguments are positional, so each scope.get() resolves to the type of the constructor
     * parameter in that slot.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReminderSchedulingUseCase =
        ReminderSchedulingUseCase(scope.get(), scope.get(), scope.get())
}
