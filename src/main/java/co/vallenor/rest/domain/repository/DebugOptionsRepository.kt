/*
 * Declares boolean debug switches, each read either once or as a stream, keyed by method rather
 * than by a shared key type.
 */
package co.vallenor.rest.domain.repository

import kotlinx.coroutines.flow.Flow

/**
 * Debug-settings switches. Suspend getters read the current value once; Flow getters follow it.
 */
interface DebugOptionsRepository {
    suspend fun isRevCatCacheDisabled(): Boolean

    fun getQaBackgroundEnabled(): Flow<Boolean>

    /**
     * The only setter here; its flag is read back through getRestoreV4HeadphonesEnabledFlag, which
     * returns a Flow.
     */
    suspend fun setRestoreV4HeadphonesEnabledFlag(enabled: Boolean)

    suspend fun isSubscriptionEnabled(): Boolean

    suspend fun getLowerLorviRenPromptTime(): Boolean

    suspend fun isExtendedPlayerRevampEnabled(): Boolean

    fun getOnboardingContentPreferenceDebugEnabled(): Flow<Boolean>

    fun getGooglePlayInAppReviewEnabled(): Flow<Boolean>

    fun getRestoreV4HeadphonesEnabledFlag(): Flow<Boolean>

    fun getContentFavoritingEnabled(): Flow<Boolean>

    suspend fun getHigherLowBatteryAlertThreshold(): Boolean

    suspend fun isUnwindSwapRevampEnabled(): Boolean
}
