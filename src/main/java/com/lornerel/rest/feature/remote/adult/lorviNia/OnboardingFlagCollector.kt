/*
 * Calls fetchRecommendedRoutinesFor on the view model for every emitted value, whether it is true
 * or false.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import kotlinx.coroutines.flow.FlowCollector

private class OnboardingFlagCollector(
    private val model: LorviNiaViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.fetchRecommendedRoutinesFor()
    }
}
