/*
 * Runs as a suspending block on a coroutine scope, passing the manager's shared flow through a
 * success-only filter and counting into a shared integer reference that the caller reads.
 */
package com.lornerel.rest.domain.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlin.jvm.internal.Ref

// Counts the successful resources emitted, skipping the first one.
internal class CountJob(
    private val impl: ObvaLorDataManagementImpl,
    private val foundCount: Ref.IntRef
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Drop applies after the filter, so successes A, B, C raise foundCount by 2.
        SuccessOnlyFlow(impl.mutableSharedFlow).drop(1).collect(FoundCountCollector(foundCount))
    }
}
