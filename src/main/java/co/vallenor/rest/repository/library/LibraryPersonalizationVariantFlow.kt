/*
 * Turns each update signal into a fresh ComponentRequest read from the config under the
 * personalization key, so requests follow config changes.
 */
package co.vallenor.rest.repository.library

import co.vallenor.rest.domain.feature.ConfigWithUpdates
import config.ComponentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LibraryPersonalizationVariantFlow(
    private val updates: Flow<Int>,
    private val configWithUpdates: ConfigWithUpdates,
    private val personalization: String,
) : Flow<ComponentRequest> {
    /**
     * Each collector starts its own collection of updates, so every collector does its own reads.
     */
    override suspend fun collect(collector: FlowCollector<ComponentRequest>) {
        // Every update signal re-reads the config; absent values are skipped.
        updates.collect {
            // The signal's Int value is unused; only its arrival triggers a read.
            val request = configWithUpdates.configReader.read(personalization, ComponentRequest::class)
            if (request != null) {
                collector.emit(request)
            }
        }
    }
}
