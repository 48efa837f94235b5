package co.vallenor.rest.usecase.paywall

import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.InAppPaymentsManager.DeviceState
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Get the device state including Premium features
 */
class GetSubscriberInfoWithOffering(
    private val getOffering: GetOffering,
    private val inAppPaymentsManager: InAppPaymentsManager,
) {
    /**
     * Returns the local subscriber state combined with the offering packages
     */
    val subscriberInfoAsStream: Flow<DeviceState> = combine(
        inAppPaymentsManager.subscriberInfoFlow(),
        flowFromBlock { getOffering.getPackages() }
    ) { subscriberInfo, packages ->
        subscriberInfo.copy(packages = packages)
    }

    /**
     * Returns an observable premium status
     */
    val hasPremiumFlow: Flow<Boolean> = subscriberInfoAsStream
        .map { it.hasPremium() }

    /**
     * Returns the current premium status
     */
    suspend fun hasPremiumSubscription(): Boolean {
        // combine emits only after both sources have emitted, so this waits for the packages too.
        // It returns false if either completes empty.
        return subscriberInfoAsStream.firstOrNull()?.hasPremium() == true
    }

    /**
     * Load the updated device state
     */
    suspend fun loadSubscriberInfo(): DeviceState {
        // Unlike the stream, this result is not merged with the offering packages and is not
        // traced.
        return inAppPaymentsManager.fetchSubscriberInfo()
    }
}
