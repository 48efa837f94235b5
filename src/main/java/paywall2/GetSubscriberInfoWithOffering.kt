/*
 * Merges the repository's live subscriber info with the packages from getOffering, and derives a
 * stream of premium flags from that merged flow. Through combine, nothing is emitted until both
 * sources have produced a value. premiumStatus wraps subscriberInfoAsStream in PremiumStatusFlow,
 * which passes each update through PremiumStatusCollector. fetchSubscriberInfo reads the
 * repository directly, so its result is not merged with the offering.
 */
package paywall2

import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class GetSubscriberInfoWithOffering(
  private val getOffering: GetOffering,
  private val inAppPaymentsManager: SubscriptionRepository,
) {
  /**
   * Forwards only isHatchPremiumMember from each SubscriberInfo to the wrapped Boolean collector.
   */
  private class PremiumStatusCollector(
    private val collector: FlowCollector<Boolean>,
  ) : FlowCollector<SubscriberInfo> {
    override suspend fun emit(value: SubscriberInfo) {
      collector.emit(
        value.isHatchPremiumMember,
      )
    }
  }
  private class PremiumStatusFlow(
    private val upstream: Flow<SubscriberInfo>,
  ) : Flow<Boolean> {
    override suspend fun collect(
      collector: FlowCollector<Boolean>,
    ) {
      // Each collect call starts a new collection of upstream, so every premiumStatus subscriber
      // runs its own combined stream.
      upstream.collect(
        collector = PremiumStatusCollector(
          collector = collector,
        ),
      )
    }
  }

  // Attaches the offering's packages to every subscriber info update.
  val subscriberInfoAsStream: Flow<SubscriberInfo> = inAppPaymentsManager.getSubscriberInfoFlow().combine(
    flow = flowFromBlock { getOffering() },
    transform = { info, packages ->
      info.copy(
        packages = packages,
      )
    },
  )
  val premiumStatus: Flow<Boolean> = PremiumStatusFlow(
    upstream = subscriberInfoAsStream,
  )

  suspend fun fetchSubscriberInfo(): SubscriberInfo = inAppPaymentsManager.getSubscriberInfo()
}
