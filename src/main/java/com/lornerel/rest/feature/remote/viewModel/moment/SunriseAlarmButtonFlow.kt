/*
 * Maps each upstream Boolean to an add-alarm button by collecting upstream through
 * SunriseAlarmButtonCollector. Each collect call starts its own collection of upstream.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import prompts.PromptButtons
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SunriseAlarmButtonFlow(
    private val upstream: Flow<Boolean>,
    private val moment: SunriseAlarmMoment
) : Flow<PromptButtons.ButtonItem> {
    override suspend fun collect(collector: FlowCollector<PromptButtons.ButtonItem>) {
        upstream.collect(
            SunriseAlarmButtonCollector(
                collector,
                moment
            )
        )
    }
}
