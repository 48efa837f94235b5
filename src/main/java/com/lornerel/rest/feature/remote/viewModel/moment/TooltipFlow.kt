/*
 * Adapts a device state flow into a flow of optional tooltips; each collect subscribes to the
 * device states and routes every value through a TooltipCollector bound to the moment.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import cards.MomentCard
import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TooltipFlow(
    private val deviceStateFlow: Flow<InAppPaymentsManager.DeviceState>,
    private val moment: UnwindMoment
) : Flow<MomentCard.Tooltip?> {

    override suspend fun collect(collector: FlowCollector<MomentCard.Tooltip?>) {
        deviceStateFlow.collect(collector = TooltipCollector(collector, moment))
    }
}
