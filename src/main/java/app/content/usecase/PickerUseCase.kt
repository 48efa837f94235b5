/*
 * Turns configured lists of content ids into ordered picker entries for five picker kinds. Each
 * private fetch method observes the repository for one id list and waits for the first emission
 * that holds as many items of the expected content type as there are ids. It keeps only that list
 * and sorts it by the order of each item's picker image. fetchPickerItems picks the fetch by
 * PickerType and wraps each item, with its picker image background, as a sound or color choice.
 * getDefaultPickerId reads the first configured id for a type without touching the repository.
 */
package app.content.usecase

import com.lornerel.rest.domain.usecase.content.PickerType
import app.api.ContentLibraryRepository
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

class PickerUseCase(
    private val contentRepository: ContentLibraryRepository,
    private val pickerImageDataFactory: PickerImageSource,
    private val pickerIds: PickerIds,
) {
    /**
     * Each list holds the ids for one PickerType. List order decides only the default id, because
     * the shown order comes from the picker image order.
     */
    data class PickerIds(
        val sleepSoundIds: List<Long>,
        val sunriseAlarmSoundIds: List<Long>,
        val sunriseAlarmColorIds: List<Long>,
        val favoriteSoundIds: List<Long>,
        val favoriteColorIds: List<Long>
    )

    /**
     * Emits at most once: the first repository list in which every requested id appears as a
     * SoundContent2, and then completes. If any id never resolves to a SoundContent2, the flow never emits. An
     * empty id list emits an empty list at once.
     */
    private fun fetchMelviLor(): Flow<List<SoundContent2>> {
        val ids = pickerIds.sleepSoundIds
        return contentRepository
            .observeContentList(ids = ids)
            // Only emit once every requested id has resolved to the expected type.
            .filter {
                // The check counts matching items, not specific ids. For ids [3, 7], an emission
                // holding only item 3 is dropped, and one holding items 3 and 7 passes.
                it.filterIsInstance<SoundContent2>().size == ids.size
            }.map {
                it.filterIsInstance<SoundContent2>()
            }.take(1)
            .map {
                // sortedBy is stable, so items whose picker images share an order keep repository
                // order. Picker image orders 2 and 1 put the second item first. An item with no
                // picker image makes checkNotNull throw IllegalStateException, which fails the
                // flow instead of emitting.
                it.sortedBy { sound ->
                    checkNotNull(pickerImageDataFactory
                        .getPickerImage(sound.contentId.resolvedHatchId())) {
                        "ContentItem id=${sound.contentId} is not supported for this picker"
                    }.order
                }
            }
    }

    /**
     * Same contract as fetchMelviLor, for the sunrise alarm sound ids.
     */
    private fun fetchSunriseAlarmSounds(): Flow<List<SoundContent2>> {
        val ids = pickerIds.sunriseAlarmSoundIds
        return contentRepository
            .observeContentList(ids = ids)
            .filter { it.filterIsInstance<SoundContent2>().size == ids.size }
            .map { it.filterIsInstance<SoundContent2>() }
            .take(1)
            .map { sounds ->
                sounds.sortedBy { sound ->
                    checkNotNull(pickerImageDataFactory
                        .getPickerImage(sound.contentId.resolvedHatchId())) {
                        "ContentItem id=${sound.contentId} is not supported for this picker"
                    }.order
                }
            }
    }

    /**
     * Same contract as fetchMelviLor, but keeps ColorItem entries for the sunrise alarm color ids.
     */
    private fun fetchSunriseAlarmColors(): Flow<List<ColorItem>> {
        val ids = pickerIds.sunriseAlarmColorIds
        return contentRepository
            .observeContentList(ids = ids)
            .filter { it.filterIsInstance<ColorItem>().size == ids.size }
            .map { it.filterIsInstance<ColorItem>() }
            .take(1)
            .map { colors ->
                colors.sortedBy { colorItem ->
                    checkNotNull(pickerImageDataFactory
                        .getPickerImage(colorItem.contentId.resolvedHatchId())) {
                        "ContentItem id=${colorItem.contentId} is not supported for this picker"
                    }.order
                }
            }
    }

    /**
     * Same contract as fetchMelviLor, for the favorite sound ids.
     */
    private fun fetchFavoriteSounds(): Flow<List<SoundContent2>> {
        val ids = pickerIds.favoriteSoundIds
        return contentRepository
            .observeContentList(ids = ids)
            .filter { it.filterIsInstance<SoundContent2>().size == ids.size }
            .map { it.filterIsInstance<SoundContent2>() }
            .take(1)
            .map {
                it.sortedBy { sound ->
                    checkNotNull(pickerImageDataFactory.getPickerImage(sound.contentId.resolvedHatchId())) {
                        "ContentItem id=${sound.contentId} is not supported for this picker"
                    }.order
                }
            }
    }

    /**
     * Same contract as fetchMelviLor, keeping ColorItem entries for the favorite color ids.
     */
    private fun fetchFavoriteColors(): Flow<List<ColorItem>> {
        val ids = pickerIds.favoriteColorIds
        return contentRepository
            .observeContentList(ids = ids)
            .filter { it.filterIsInstance<ColorItem>().size == ids.size }
            .map { it.filterIsInstance<ColorItem>() }
            .take(1)
            .map {
                it.sortedBy { sound ->
                    checkNotNull(pickerImageDataFactory.getPickerImage(sound.contentId.resolvedHatchId())) {
                        "ContentItem id=${sound.contentId} is not supported for this picker"
                    }.order
                }
            }
    }

    /**
     * Emits at most once, following the selected fetch. If that fetch never emits or fails, this
     * flow does the same. An item whose picker image lookup returns null is dropped by mapNotNull
     * instead of failing the flow.
     */
    fun fetchPickerItems(type: PickerType): Flow<List<LegacyPickerContentItem>> {
        // Each branch yields a list of Content2 items, so contentId, title and imageUrl can be
        // read below without knowing the picker kind.
        return when (type) {
            PickerType.SLEEP_SOUNDS -> fetchMelviLor()
            PickerType.SUNRISE_ALARM_COLOR -> fetchSunriseAlarmColors()
            PickerType.SUNRISE_ALARM_SOUND -> fetchSunriseAlarmSounds()
            PickerType.FAVORITE_SOUNDS -> fetchFavoriteSounds()
            PickerType.FAVORITE_COLORS -> fetchFavoriteColors()
        }.map { items ->
            items.mapNotNull { contentSection ->
                val pickerData =
                    pickerImageDataFactory.getPickerImage(contentSection.contentId.resolvedHatchId())
                        ?: return@mapNotNull null
                // The background is passed on as backgroundResId. The same picker image lookup
                // supplied the sort order upstream.
                val backgroundResId = pickerData.background
                // The three sound types yield ContentChoice.Sound and the two color types yield
                // ContentChoice.Color. Both variants get the same id, title and imageUrl fields.
                when (type) {
                    PickerType.SLEEP_SOUNDS,
                    PickerType.SUNRISE_ALARM_SOUND,
                    PickerType.FAVORITE_SOUNDS -> {
                        LegacyPickerContentItem(
                            pickerContentItem = ContentChoice.Sound(
                                id = contentSection.contentId.resolvedHatchId(),
                                title = contentSection.title,
                                imageUrl = contentSection.imageUrl
                            ),
                            contentItem = contentSection,
                            backgroundResId = backgroundResId
                        )
                    }

                    PickerType.SUNRISE_ALARM_COLOR, PickerType.FAVORITE_COLORS -> {
                        LegacyPickerContentItem(
                            pickerContentItem = ContentChoice.Color(
                                id = contentSection.contentId.resolvedHatchId(),
                                title = contentSection.title,
                                imageUrl = contentSection.imageUrl
                            ),
                            contentItem = contentSection,
                            backgroundResId = backgroundResId
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the first id in the configured list, not the first item after picker image sorting.
     * first() throws NoSuchElementException when the list for that type is empty.
     */
    fun getDefaultPickerId(type: PickerType): Long {
        return when (type) {
            PickerType.SLEEP_SOUNDS -> pickerIds.sleepSoundIds.first()
            PickerType.SUNRISE_ALARM_COLOR -> pickerIds.sunriseAlarmColorIds.first()
            PickerType.SUNRISE_ALARM_SOUND -> pickerIds.sunriseAlarmSoundIds.first()
            PickerType.FAVORITE_SOUNDS -> pickerIds.favoriteSoundIds.first()
            PickerType.FAVORITE_COLORS -> pickerIds.favoriteColorIds.first()
        }
    }

    /**
     * Pairs the choice shown in the picker with the content item it came from and its picker image
     * background.
     */
    data class LegacyPickerContentItem(
        val pickerContentItem: ContentChoice,
        val contentItem: Content2,
        val backgroundResId: Int
    )
}
