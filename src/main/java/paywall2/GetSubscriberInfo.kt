package paywall2

import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class GetSubscriberInfo(
    private val inAppPaymentsManager: SubscriptionRepository,
) {
    /**
     * Gets subscriber info as a Flow that can be collected from to observe changes over time.
     */
    val subscriberInfoFlow: Flow<SubscriberInfo> = inAppPaymentsManager.getSubscriberInfoFlow()

    /**
     * Gets premium status as a Flow that can be collected from to observe premium status changes.
     */
    val hasPremiumFlow: Flow<Boolean> = PremiumStatusFlow(subscriberInfoFlow)

    /**
     * Checks if the user has a premium subscription.
     * @return true if the user is premium, false otherwise
     */
    suspend fun hasPremiumSubscription(): Boolean {
        // Suspends until the flow emits, then uses only that first value and ignores later
        // changes.
        val info = subscriberInfoFlow.first()
        return info?.isHatchPremiumMember == true
    }

    /**
     * Gets full subscriber info.
     * @return SubscriberInfo
     */
    suspend fun getSubscriberInfo(): SubscriberInfo = inAppPaymentsManager.getSubscriberInfo()

    /**
     * Asks the payments manager to fetch the subscriber info again; the flows above see the result.
     */
    fun refresh() = inAppPaymentsManager.refresh()

}

/**
 * Flow that maps subscriber info to premium status.
 */
private class PremiumStatusFlow(
    private val upstream: Flow<SubscriberInfo>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PremiumStatusCollector(collector))
    }

    private class PremiumStatusCollector(
        private val downstream: FlowCollector<Boolean>,
    ) : FlowCollector<SubscriberInfo> {
        /**
         * No deduplication, so repeated equal statuses are emitted again.
         */
        override suspend fun emit(value: SubscriberInfo) {
            downstream.emit(value.isHatchPremiumMember)
        }
    }
}
