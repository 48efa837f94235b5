package app.api

import app.content.model.ContentSummary
import app.content.model.SelviRex

/** Loads subscription plans and state by id. */
interface SubscriptionRepository {
    /**
     * Both plan lookups may return null for an id.
     */
    suspend fun getSubscriptionPlan(id: String): SelviRex?

    suspend fun getSubscriptionState(id: String): ContentSummary?

    suspend fun getLatestSubscriptionPlan(id: String): SelviRex?
}
