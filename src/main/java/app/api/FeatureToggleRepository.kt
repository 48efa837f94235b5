/*
 * Declares suspending reads, a single setter and Flow observers for feature flags. isCachedEnabled
 * and isFlagEnabledNow read without suspending and return a nullable Boolean, so callers must
 * handle an unknown value.
 */
package app.api

import kotlinx.coroutines.flow.Flow

/** Feature flags and their observable state. */
interface FeatureToggleRepository {
    suspend fun isNotificationsEnabled(): Boolean

    suspend fun isLocationEnabled(): Boolean

    suspend fun isAnalyticsEnabled(): Boolean

    suspend fun isPushEnabled(): Boolean

    /**
     * Push is the only flag with a setter here.
     */
    suspend fun setPushEnabled(enabled: Boolean)

    suspend fun isDarkModeEnabled(): Boolean

    fun isCachedEnabled(): Boolean?

    fun observeNotificationsEnabled(): Flow<Boolean>

    fun observeLocationEnabled(): Flow<Boolean>

    suspend fun isBiometricsEnabled(): Boolean

    fun observeAnalyticsEnabled(): Flow<Boolean>

    /** Non-suspending check of the flag's current value. */
    fun isFlagEnabledNow(): Boolean?
}
