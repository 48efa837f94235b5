/*
 * Starts image caching for stepped routines in the given scope rather than the caller's, and
 * returns without waiting for it. Routines that are not stepped are skipped. Each step runs in its
 * own job on the IO dispatcher. Failures other than cancellation are dropped, so one failing step
 * does not cancel its sibling jobs.
 */
package com.lornerel.rest.feature.restorev5Onboarding.viewModel

import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.repository.ContentImageCacheRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrap
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

// Caches the images of every routine step in the background, one job per step.
private fun asyncPrefetchImages(
    appCoroutineScope: DefaultCoroutineScope,
    routines: List<BaseRoutine>,
    contentImageCacheRepository: ContentImageCacheRepository
) {
    // The launched job completes only after all its async children finish, but no child result is
    // ever awaited or read.
    appCoroutineScope.launch {
        routines
            .filterIsInstance<BaseRoutine.Stepped>()
            .forEach { routine: BaseRoutine.Stepped ->
                routine.steps.forEach { step ->
                    async(Dispatchers.IO) {
                        // All three cache calls share one runCatching, so if an earlier call
                        // fails, the later calls for that step are skipped.
                        runCatching {
                            // The sleep image is cached only for SLEEP steps, and only when it is
                            // non-null.
                            if (step.type == StepType.SLEEP) {
                                step.content.media.sleepImage?.let {
                                    contentImageCacheRepository.cacheImage(it)
                                }
                            }
                            contentImageCacheRepository.cacheImage(step.content.media.image)
                            contentImageCacheRepository.cacheImage(step.thumbnail.media.image)
                        }.unwrap().onFailure { exception ->
                            if (exception.isCancellation()) {
                                // Rethrowing cancellation lets the job stop when the scope is
                                // cancelled; any other failure is swallowed here.
                                throw exception
                            }
                        }
                    }
                }
            }
    }
}
