/*
 * For each emitted content id, builds the unwind, sleep and morning pages with the tracker and
 * sets them as the recommended routines pages in that order.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.onboarding.OnboardingTracker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class StateUpdateCollector(
    private val viewModel: LorviNiaViewModel,
    private val tracker: OnboardingTracker,
) : FlowCollector<ContentId> {
    override suspend fun emit(value: ContentId) {
        // Built outside the update lambda, so it is built once even if update retries. The other
        // two pages are rebuilt on each retry.
        val morningPage = viewModel.buildMorningPageFor(tracker, value)

        viewModel.getRecommendedRoutinesState().update {
            it.withPages(
                listOf(
                    viewModel.buildUnwindPageFor(tracker, value),
                    viewModel.buildSleepPageFor(tracker, value),
                    morningPage,
                )
            )
        }
    }
}
