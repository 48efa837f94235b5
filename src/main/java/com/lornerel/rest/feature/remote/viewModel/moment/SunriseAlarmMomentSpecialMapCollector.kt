/*
 * Maps each set of onboarding steps to the moment's morning routine item or to null, and forwards
 * the result to the wrapped collector. The item passes only when MORNING_ROUTINE is absent, the
 * customer is ADULT and the product supports sunrise.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.isSunriseSupported
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.FlowCollector
import momentstate.MomentItem

internal class SunriseAlarmMomentSpecialMapCollector<T>(
    private val collector: FlowCollector<MomentItem.MorningRoutine?>,
    private val moment: SunriseAlarmMoment,
) : FlowCollector<T> {
    /**
     * Each value must be a Set, or the cast throws ClassCastException. Each upstream value gives
     * exactly one downstream emission, and null is forwarded rather than skipped.
     */
    override suspend fun emit(value: T): Unit =
        (value as Set<*>)
            .let {
                // Offered only while the morning routine onboarding step is still pending
                if (!it.contains(OnboardingStep.MORNING_ROUTINE) &&
                    moment.product.customerType == CustomerType.ADULT &&
                    moment.product.isSunriseSupported
                ) {
                    // For example, an empty set for an ADULT on a sunrise product yields the item,
                    // while a set holding MORNING_ROUTINE yields null.
                    moment.morningRoutineItem
                } else {
                    null
                }
            }
            .let { collector.emit(it) }
}
