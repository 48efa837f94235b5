/*
 * Turns a picker type into a list of display-ready picker entries. Each type maps to one id list
 * in PickerIds. fetchContent asks ContentRepository for those ids and waits for the first emission
 * in which all of them come back as the expected content subtype. It then orders them by the order
 * value from PickerImageDataFactory. fetchPickerItems wraps each entry as a Sound or Color
 * ContentChoice with its background resource, while getDefaultPickerId reads the configured ids
 * directly without touching the repository.
 */
package co.vallenor.rest.usecase.content

import app.content.usecase.ContentChoice
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.value
import co.vallenor.rest.domain.repository.ContentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take

class PickerUseCase(
    private val contentRepository: ContentRepository,
    private val pickerImageDataFactory: PickerImageDataFactory,
    private val pickerIds: PickerIds
) {
    /**
     * One id list per picker type; each list's size drives the completeness check in fetchContent,
     * and its first element is the default returned by getDefaultPickerId.
     */
    data class PickerIds(
        val sleepSoundIds: List<Long>,
        val sunriseAlarmSoundIds: List<Long>,
        val sunriseAlarmColorIds: List<Long>,
        val favoriteSoundIds: List<Long>,
        val favoriteColorIds: List<Long>,
    )

    private fun fetchFavoriteColors(): Flow<List<ColorItem>> =
        fetchContent(pickerIds.favoriteColorIds)

    private fun fetchFavoriteSounds(): Flow<List<SoundContent2>> =
        fetchContent(pickerIds.favoriteSoundIds)

    private fun fetchMelviLor(): Flow<List<SoundContent2>> = fetchContent(pickerIds.sleepSoundIds)

    private fun fetchSunriseAlarmColors(): Flow<List<ColorItem>> =
        fetchContent(pickerIds.sunriseAlarmColorIds)

    private fun fetchSunriseAlarmSounds(): Flow<List<SoundContent2>> =
        fetchContent(pickerIds.sunriseAlarmSoundIds)

    // Emits once, only when every requested id resolved to a T, sorted by the picker's order.
    private inline fun <reified T : Content2> fetchContent(ids: List<Long>): Flow<List<T>> {
        /**
         * With 3 requested ids, an emission holding only 2 items of type T is dropped rather than
         * shown partially; the flow keeps waiting for a complete list and never emits if none
         * arrives.
         */
        return contentRepository.getContents(ids)
            .mapNotNull { it.filterIsInstance<T>().takeIf { it.size == ids.size } }
            .take(1)
            .map { contents ->
                contents.sortedBy { content ->
                    val imageData = pickerImageDataFactory.getPickerImageData(content.id.value)
                        ?: throw IllegalStateException("ContentItem id=${content.id} is not supported for this picker")
                    // Any fetched id without picker image data makes the sort throw
                    // IllegalStateException, which fails the whole flow, so every configured id
                    // needs an entry in the factory.
                    imageData.order
                }
            }
    }

    /**
     * Pairs the UI choice with its underlying content and the background resource id taken from
     * the picker image data.
     */
    data class LegacyPickerContentItem(
        val pickerContentItem: ContentChoice,
        val contentItem: Content2,
        val backgroundResId: Int
    )

    fun fetchPickerItems(type: PickerType): Flow<List<LegacyPickerContentItem>> {
        val flow = when (type) {
            PickerType.SLEEP_SOUNDS -> fetchMelviLor()
            PickerType.SUNRISE_ALARM_COLOR -> fetchSunriseAlarmColors()
            PickerType.SUNRISE_ALARM_SOUND -> fetchSunriseAlarmSounds()
            PickerType.FAVORITE_SOUNDS -> fetchFavoriteSounds()
            PickerType.FAVORITE_COLORS -> fetchFavoriteColors()
        }
        /**
         * Ids without image data are skipped here, and the picker type alone decides between Sound
         * and Color; the item's actual subtype is not inspected.
         */
        return flow.map { isxs ->
            isxs.mapNotNull { isx ->
                val imageData = pickerImageDataFactory.getPickerImageData(isx.id.value) ?: return@mapNotNull null

                val item = when (type) {
                    PickerType.SLEEP_SOUNDS, PickerType.SUNRISE_ALARM_SOUND, PickerType.FAVORITE_SOUNDS ->
                        ContentChoice.Sound(isx.id.value, isx.name, isx.description)
                    PickerType.SUNRISE_ALARM_COLOR, PickerType.FAVORITE_COLORS ->
                        ContentChoice.Color(isx.id.value, isx.name, isx.description)
                }

                LegacyPickerContentItem(item, isx, imageData.backgroundResId)
            }
        }
    }

    fun getDefaultPickerId(type: PickerType): Long {
        val ids = when (type) {
            PickerType.SLEEP_SOUNDS -> pickerIds.sleepSoundIds
            PickerType.SUNRISE_ALARM_COLOR -> pickerIds.sunriseAlarmColorIds
            PickerType.SUNRISE_ALARM_SOUND -> pickerIds.sunriseAlarmSoundIds
            PickerType.FAVORITE_SOUNDS -> pickerIds.favoriteSoundIds
            PickerType.FAVORITE_COLORS -> pickerIds.favoriteColorIds
        }
        // An empty id list makes first() throw NoSuchElementException.
        return ids.first()
    }
}
