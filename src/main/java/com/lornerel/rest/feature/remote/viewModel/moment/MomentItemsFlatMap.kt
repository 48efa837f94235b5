/*
 * Turns the current routine and six live state flows into a stream of moment item sets and
 * forwards that stream to a collector.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import app.routine.Routine2
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineSixFlows
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.H
import kotlinx.coroutines.flow.emitAll

internal suspend fun UnwindMoment.flatMapLatestMomentItems(
    collector: FlowCollector<Set<MomentItem>>,
    items: List<Any>,
    getSubscriberInfo: GetSubscriberInfo
) {
    // Only the first routine in the list drives the moment items
    val routineItem = items.filterIsInstance<Routine2>().firstOrNull()
    // The seventh argument is the transform that builds the item set from the six latest values;
    // routineItem is null when items holds no routine.
    val flows = combineSixFlows(
        playingRoutineFlow,
        dismissRequest,
        bedtimeTooltipFlag.H(),
        extraItemsFlow,
        swappableScheduledRoutines,
        getSubscriberInfo.getSubscriberInfoFlow(),
        momentItemsTransform(routineItem = routineItem, unwindMoment = this)
    )
    // Suspends until the combined flow completes or the caller is cancelled.
    collector.emitAll(flows)
}
