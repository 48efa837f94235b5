/*
 * Koin definition that builds SaveStickyDefaultAlarm from one dependency taken from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.SaveStickyDefaultAlarm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveStickyDefaultAlarmDefinition : Function2<Scope, ParametersHolder, SaveStickyDefaultAlarm> {
    /**
     * The parameters are unused, and the single positional argument is resolved by the constructor
     * parameter's type.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SaveStickyDefaultAlarm = SaveStickyDefaultAlarm(scope.get())

}
