package co.vallenor.rest.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant

interface InAppPaymentsManager {

    /**
     * The member's purchase state as billing reports it. A default-constructed state is unpaid.
     */
    data class DeviceState(
        val expirationDates: Map<String, Instant?> = emptyMap(),
        val isSubscribed: Boolean = false,
        val isPlayStore: Boolean = false,
        val productId: String? = null,
        /** Whether billing offers this member a free trial; a default state offers none. */
        val isEligibleForFreeTrial: Boolean = false,
    ) {
        fun hasPremium(): Boolean = isSubscribed
    }

    /**
     * current stays null when no current offering exists.
     */
    data class Offerings(
        val current: Offering? = null,
        val all: Map<String, Offering> = emptyMap(),
    )

    data class Offering(
        val identifier: String,
    )

    fun subscriberInfoFlow(): Flow<DeviceState>

    suspend fun fetchSubscriberInfo(): DeviceState

    suspend fun getOfferings(): Offerings

    suspend fun restorePurchases(): DeviceState
}
