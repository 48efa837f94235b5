/*
 * Picks one featured content ID from a config map keyed by the device's current phase code and
 * fetches that item from the content repository. The index and last-rotation time are kept in
 * preferences, so the choice survives restarts. The index moves forward at most once per interval,
 * which is a day on the "prod" flavor and a minute on any other flavor. Every failed lookup along
 * the way ends in null.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.BuildConfig
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.storage.RHBPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 86,400,000 ms, which still fits in an Int.
 */
private const val MILLISECONDS_IN_DAY = 1000 * 60 * 60 * 24
private const val MILLISECONDS_IN_MINUTE = 1000 * 60

class GetFeaturedContentItemUseCase(
    private val configRepository: ConfigRepository,
    private val contentRepository: ContentRepository,
    private val preferences: RHBPreferences,
    private val nightlightRepository: NightlightRepository,
) {
    /**
     * The ID is chosen on Dispatchers.Default, and the item is fetched only when an ID comes back;
     * otherwise the result is null.
     */
    suspend fun getFeaturedContentItem(macAddress: String): ContentItem? {
        return withContext(Dispatchers.Default) { setupCurrentContentId(macAddress) }
            ?.let { return contentRepository.fetchContentBySuspend(it) }
    }

    /**
     * Returns null when featured content is switched off, the config map is absent, or neither the
     * phase code nor "default" has an entry.
     */
    private suspend fun setupCurrentContentId(macAddress: String): Long? {
        var currentIndex = preferences.featuredContentIndex
        val fetchTimestamp = preferences.featuredContentTimestamp

        // Bail if we shouldn't show any featured content
        if (!configRepository.showEvvaVikFeaturedContent) return null

        val now = System.currentTimeMillis()
        val millisecondsForSwap = if (BuildConfig.FLAVOR == "prod") MILLISECONDS_IN_DAY else MILLISECONDS_IN_MINUTE

        // Bail if config returns null for featured content so we don't accidentally reset the index
        val featuredContentConfig = configRepository.evvaVikFeaturedContent ?: return null

        val currentPhase = nightlightRepository.getLorvoTix(macAddress)

        // A phase-specific list wins; if the phase, its code or the map entry for that code is
        // missing, the "default" entry is used instead.
        val featuredContentIds = currentPhase?.phase?.code?.let { featuredContentConfig[it] }
            ?: featuredContentConfig["default"]

        // Rotate content, persist index and timestamp to preferences if we rotate
        return if (featuredContentIds != null) {
            // Example: with 3 IDs, a stored index of 2 and a timestamp over a day old on prod, the
            // index wraps to 0 and the timestamp is renewed.
            if (now - fetchTimestamp > millisecondsForSwap) {
                currentIndex++
                if (currentIndex >= featuredContentIds.size) { // treat it like a circular buffer
                    currentIndex = 0
                }
                preferences.toWritable().apply {
                    featuredContentIndex = currentIndex
                    // The timestamp is read again at write time, so the next interval counts from
                    // the save rather than from `now`.
                    featuredContentTimestamp = System.currentTimeMillis()
                    applyChanges()
                }
            } else if (currentIndex >= featuredContentIds.size) {
                // Reset the index if the list has shrunk
                currentIndex = 0
                // Only the index is written here, so the timestamp and thus the rotation schedule
                // stay as they were.
                preferences.toWritable().apply {
                    featuredContentIndex = currentIndex
                    applyChanges()
                }
            }

            // When no rotation is due, the stored index is reused, so the same item keeps coming
            // back until the interval passes.
            featuredContentIds[currentIndex]
        } else null
    }
}
