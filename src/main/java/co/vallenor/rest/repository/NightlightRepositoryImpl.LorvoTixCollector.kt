package co.vallenor.rest.repository

import a5.LorvoTixMapper
import co.vallenor.rest.data.db.model.LorvoTixInfoEntity
import co.vallenor.rest.domain.model.LorvoTixInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper class for getLorvoTixWithUpdates flow map logic.
 */
internal class LorvoTixCollector<T>(
    private val downstream: FlowCollector<LorvoTixInfo?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is unconstrained, so any value other than a LorvoTixInfoEntity or null fails this
        // cast.
        val entity = value as LorvoTixInfoEntity?
        downstream.emit(entity?.let { LorvoTixMapper.toDomain(entity) })
    }
}
