/*
 * Exposes the debug option flags held in DebugOptionsDataStore through the domain repository
 * interface. Suspend getters take a one-time snapshot: they read the first emission of the store's
 * flow and compare it with true. Flow getters pass the store's flow straight through, so callers
 * can keep observing changes. The one setter writes directly to the store.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.prefs.DebugOptionsDataStore
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class DebugOptionsRepositoryImpl(
  private val debugOptionsDataStore: DebugOptionsDataStore
) : DebugOptionsRepository {

  override suspend fun isRevCatCacheDisabled(): Boolean {
    // first() suspends until the store emits once and then stops collecting, so later changes to
    // the flag are not seen by this call.
    return debugOptionsDataStore.getRevCatCacheDisabled().first() == true
  }

  override fun getQaBackgroundEnabled(): Flow<Boolean> = debugOptionsDataStore.getQaBackgroundEnabled()

  override suspend fun setRestoreV4HeadphonesEnabledFlag(enabled: Boolean) {
    debugOptionsDataStore.setRestoreV4HeadphonesEnabledFlag(enabled)
  }

  /**
   * This has no override, so it is not part of DebugOptionsRepository and only callers holding the
   * concrete class can reach it.
   */
  suspend fun isBetaContentEnabled(): Boolean {
    return debugOptionsDataStore.getBetaContentEnabled().first() == true
  }

  override suspend fun isSubscriptionEnabled(): Boolean {
    return debugOptionsDataStore.getSubscriptionEnabled().first() == true
  }

  override suspend fun getLowerLorviRenPromptTime(): Boolean {
    // This reads a store property rather than calling a getter function, unlike most of the other
    // flags.
    return debugOptionsDataStore.lowerLorviRenPromptTimeFlag.first() == true
  }

  override suspend fun isExtendedPlayerRevampEnabled(): Boolean {
    return debugOptionsDataStore.getExtendedPlayerRevampEnabled().first() == true
  }

  override fun getOnboardingContentPreferenceDebugEnabled(): Flow<Boolean> {
    return debugOptionsDataStore.getOnboardingContentPreferenceDebugEnabled()
  }

  override fun getGooglePlayInAppReviewEnabled(): Flow<Boolean> {
    return debugOptionsDataStore.getGooglePlayInAppReviewEnabled()
  }

  override fun getRestoreV4HeadphonesEnabledFlag(): Flow<Boolean> {
    return debugOptionsDataStore.restoreV4HeadphonesEnabledFlag
  }

  override fun getContentFavoritingEnabled(): Flow<Boolean> = debugOptionsDataStore.getContentFavoritingEnabled()

  override suspend fun getHigherLowBatteryAlertThreshold(): Boolean {
    return debugOptionsDataStore.getHigherLowBatteryAlertFlag().first() == true
  }

  override suspend fun isUnwindSwapRevampEnabled(): Boolean {
    return debugOptionsDataStore.getUnwindSwapRevampEnabled().first() == true
  }
}
