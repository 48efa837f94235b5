/*
 * A cold Flow that, on each collect, collects the onboarding-step source through
 * SunriseAlarmMomentSpecialMapCollector, so every step set becomes a morning routine item or null.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import momentstate.MomentItem

internal class SunriseAlarmMomentSpecialMapFlow(
    private val source: Flow<Set<OnboardingStep>>,
    private val moment: SunriseAlarmMoment,
) : Flow<MomentItem.MorningRoutine?> {
    /**
     * Nothing runs until collect, and each collector starts its own collection of source.
     */
    override suspend fun collect(collector: FlowCollector<MomentItem.MorningRoutine?>) =
        source.collect(
            SunriseAlarmMomentSpecialMapCollector(
                collector = collector,
                moment = moment,
            ),
        )
}
