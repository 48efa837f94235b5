/*
 * Serves subscription lookups by id from a content loader, unwrapping each loader result with
 * getOrNull so callers receive a nullable value.
 */
package app.repository2

import app.api.SubscriptionRepository
import app.api2.ContentLoader
import app.content.model.ContentSummary
import app.content.model.SelviRex
import app.remote2.getOrNull

internal class SelviRexRepositoryImpl(private val dataSource: ContentLoader) : SubscriptionRepository {
    override suspend fun getSubscriptionPlan(id: String): SelviRex? {
        return dataSource.fetchItem(id).getOrNull()
    }

    override suspend fun getSubscriptionState(id: String): ContentSummary? {
        return dataSource.fetchDetails(id).getOrNull()
    }

    /**
     * Calls fetchItems, unlike getSubscriptionPlan's fetchItem, yet still returns a single
     * SelviRex.
     */
    override suspend fun getLatestSubscriptionPlan(id: String): SelviRex? {
        return dataSource.fetchItems(id).getOrNull()
    }
}
