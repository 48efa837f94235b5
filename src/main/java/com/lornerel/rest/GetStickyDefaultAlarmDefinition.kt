package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both preferences and contentRepository must be bound in the scope, or resolution fails here.
 */
internal object GetStickyDefaultAlarmDefinition : Function2<Scope, DefinitionParameters, GetStickyDefaultAlarm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): GetStickyDefaultAlarm = GetStickyDefaultAlarm(
        preferences = scope.get(),
        contentRepository = scope.get()
    )
}
