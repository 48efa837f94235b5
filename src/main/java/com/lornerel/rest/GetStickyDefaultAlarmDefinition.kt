/*
 * Koin definition that builds GetStickyDefaultAlarm from a preferences dependency and a content
 * repository, both taken from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetStickyDefaultAlarmDefinition : Function2<Scope, ParametersHolder, GetStickyDefaultAlarm> {
    /**
     * Both arguments are named, and each is resolved by its parameter's type, so the parameters
     * holder is never read.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetStickyDefaultAlarm = GetStickyDefaultAlarm(
        rhbPreferences = scope.get(),
        contentRepository = scope.get()
    )
}
