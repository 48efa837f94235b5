/*
 * Builds the item lists for each picker screen from fixed id sets. fetchPickerItems chooses the id
 * set and content type for a PickerType. fetchContent then waits on repository updates until the
 * full set of that type has arrived, keeps only that first complete list, and sorts it by
 * PickerImages declaration order. Each item is then wrapped with its PickerImages background.
 * getDefaultItemId reads the first id of the same arrays, so array order decides the default.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.repository.ContentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take

class PickerUseCase(
    private val product: HBProduct,
    private val contentRepository: ContentRepository
) {

    /**
     * Each array is both the query for one picker and the number of items fetchContent waits for,
     * so an added id must come back from the repository with the matching type or no list is
     * emitted for that picker.
     */
    companion object {
        // ids without a PickerImages entry are dropped from the picker items
        private val sleepSoundIds = longArrayOf(
            PickerImages.LightRain.id,
            PickerImages.PinkNoise.id,
            PickerImages.CalmOcean.id,
            PickerImages.SeaWind.id,
            PickerImages.NightsTranquility.id
        )
        private val sunriseAlarmSoundIds = longArrayOf(
            PickerImages.MorningBird.id,
            PickerImages.MeditativeFlute.id,
            PickerImages.WindChimes.id,
            PickerImages.ForestSong.id,
            PickerImages.BeepBeep.id
        )
        private val sunriseAlarmColorIds = longArrayOf(
            PickerImages.SpringSunrise.id,
            PickerImages.ConqueringFuji.id,
            PickerImages.MalibuSunrise.id,
            PickerImages.PortlandLighthouse.id,
            PickerImages.MorningInPrague.id
        )
        private val favoriteSoundIds = longArrayOf(
            PickerImages.Ocean.id,
            PickerImages.Water.id,
            PickerImages.Rain.id,
            PickerImages.Wind.id
        )
        private val favoriteColorIds = longArrayOf(
            PickerImages.NoColor.id,
            PickerImages.Red.id,
            PickerImages.Orange.id
        )
    }

    /**
     * Returns the first id in the array's own order, which need not be the first item after
     * sorting by PickerImages order; first() would throw on an empty array.
     */
    fun getDefaultItemId(type: PickerType): Long {
        return when (type) {
            PickerType.SLEEP_SOUNDS -> return sleepSoundIds.first()
            PickerType.SUNRISE_ALARM_COLOR -> return sunriseAlarmColorIds.first()
            PickerType.SUNRISE_ALARM_SOUND -> return sunriseAlarmSoundIds.first()
            PickerType.FAVORITE_SOUNDS -> return favoriteSoundIds.first()
            PickerType.FAVORITE_COLORS -> return favoriteColorIds.first()
        }
    }

    /**
     * Each fetched ContentItem becomes a PickerItem carrying the background of its PickerImages
     * entry; items with no entry are left out.
     */
    fun fetchPickerItems(type: PickerType): Flow<List<PickerItem>> {
        return when (type) {
            PickerType.SLEEP_SOUNDS -> fetchMelviLor()
            PickerType.SUNRISE_ALARM_COLOR -> fetchSunriseAlarmColors()
            PickerType.SUNRISE_ALARM_SOUND -> fetchSunriseAlarmSounds()
            PickerType.FAVORITE_SOUNDS -> fetchFavoriteSounds()
            PickerType.FAVORITE_COLORS -> fetchFavoriteColors()
        }
            .map { contentItems ->
                contentItems.mapNotNull { contentItem ->
                    val pickerImage = PickerImages.findById(contentItem.id) ?: return@mapNotNull null
                    PickerItem(
                        impl = ContentItemImpl(contentItem),
                        background = pickerImage.background
                    )
                }
            }
    }

    private fun fetchMelviLor(): Flow<List<ContentItem>> {
        return fetchContent(
            contentTypes = listOf(Type.SOUND),
            ids = sleepSoundIds
        )
    }

    private fun fetchSunriseAlarmColors(): Flow<List<ContentItem>> {
        return fetchContent(
            contentTypes = listOf(Type.COLOR),
            ids = sunriseAlarmColorIds
        )
    }

    private fun fetchSunriseAlarmSounds(): Flow<List<ContentItem>> {
        return fetchContent(
            contentTypes = listOf(Type.SOUND),
            ids = sunriseAlarmSoundIds
        )
    }

    private fun fetchFavoriteColors(): Flow<List<ContentItem>> {
        return fetchContent(
            contentTypes = listOf(Type.COLOR),
            ids = favoriteColorIds
        )
    }

    private fun fetchFavoriteSounds(): Flow<List<ContentItem>> {
        return fetchContent(
            contentTypes = listOf(Type.SOUND),
            ids = favoriteSoundIds
        )
    }

    /**
     * The types only filter what the repository returns, while ids decides both what is requested
     * and how many items must arrive; the sort step throws IllegalStateException if any returned
     * id has no PickerImages entry.
     */
    private fun fetchContent(
        contentTypes: List<Type>,
        ids: LongArray
    ): Flow<List<ContentItem>> {
        // Counting happens after the type filter: with sleepSoundIds (5 ids), an update holding 4
        // sounds, or 5 items where one is a COLOR, gives null and is skipped, and the first update
        // with 5 SOUND items passes. Only sizes are compared, not which ids are present. take(1)
        // keeps that single list, so later repository updates are not forwarded and the flow
        // completes.
        return contentRepository.fetchContentItemsByWithUpdates(ids)
            .mapNotNull { contentItems: List<ContentItem> ->
                // return list if every id returned, otherwise we can continue waiting for the rest to load
                val filteredItems = contentItems
                    .filter { it.type in contentTypes }
                return@mapNotNull if (filteredItems.size == ids.size) filteredItems else null
            }
            .take(1)
            .map { contentItems: List<ContentItem> ->
                // sort items by PickerImages declaration order
                return@map contentItems.sortedBy { contentItem ->
                    PickerImages.findById(contentItem.id)?.ordinal
                        ?: error("ContentItem id=${contentItem.id} is not supported for this picker")
                }
            }
    }

}
