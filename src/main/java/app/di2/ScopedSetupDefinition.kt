/*
 * Builds LorviNiaTooltipViewModel from the scope's device MAC plus three unqualified lookups: one
 * for clearing pending events, one for querying them and one for subscriber info.
 */
package app.di2

import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo
import lorvinia.LorviNiaTooltipViewModel

/**
 * Koin definition for LorviNiaTooltipViewModel. It takes no caller parameters.
 */
internal object ScopedSetupDefinition : Function2<Scope, ParametersHolder, LorviNiaTooltipViewModel> {
    /**
     * getDeviceMac() runs first, so if it fails none of the three lookups is made.
     * ScopedStateDefinition and ScopedSummaryDefinition resolve the same ClearPendingEvent and
     * PendingEventsQuery types.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LorviNiaTooltipViewModel = LorviNiaTooltipViewModel(
            macAddress = scope.getDeviceMac(),
            clearPendingEvent = scope.get(ClearPendingEvent::class, null, null) as ClearPendingEvent,
            getPendingOneTimeEventsUseCase = scope.get(PendingEventsQuery::class, null, null) as PendingEventsQuery,
            getSubscriberInfo = scope.get(GetSubscriberInfo::class, null, null) as GetSubscriberInfo,
    )
}
