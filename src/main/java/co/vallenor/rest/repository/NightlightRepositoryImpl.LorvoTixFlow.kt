package co.vallenor.rest.repository

import co.vallenor.rest.data.db.model.LorvoTixInfoEntity
import co.vallenor.rest.domain.model.LorvoTixInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the LorvoTixInfoEntity flow, mapping to LorvoTixInfo.
 */
internal class LorvoTixFlow(
    private val upstream: Flow<LorvoTixInfoEntity?>
) : Flow<LorvoTixInfo?> {
    override suspend fun collect(collector: FlowCollector<LorvoTixInfo?>) {
        // Null entities pass through as null, so collectors see a missing phase.
        upstream.collect(LorvoTixCollector(collector))
    }
}
