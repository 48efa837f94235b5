/*
 * Starts a full refresh only while the repository state is still null; any existing state,
 * including Loading, skips it.
 */
package co.vallenor.rest.repository

import kotlinx.coroutines.CoroutineScope

internal class EnsureInitialLoadLambda(private val management: ObvaLorDataManagement) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val value = management.repositoryState.value
        // A non-null state means a load has already been started or finished.
        if (value != null) return
        management.refreshAll(null)
    }
}
