/*
 * Serves content, routines, alarms and device defaults by combining a local DAO cache with the
 * remote API. Content lookups read the cache first and fall back to the API, and they write
 * fetched items and finite wind-down series episodes back to the cache. A library fetch filters by
 * version for RESTORE and copies series colors into color items. It can then be persisted, and its
 * children are linked to their parents before it is mapped to the domain model. Routine fetches
 * resolve each step's sound, color and mix through the same cache-first lookup, while alarm and
 * routine writes go straight to the API, awaiting its Rx results.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.AlarmMapper
import co.vallenor.rest.data.api.model.ContentLibraryApi
import co.vallenor.rest.data.api.model.ContentLibraryMapper
import co.vallenor.rest.data.api.model.PayloadMapper
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import co.vallenor.rest.data.api.model.RoutineMapper
import co.vallenor.rest.data.db.dao.ContentDAO
import co.vallenor.rest.data.db.dao.ContentSeriesDAO
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.data.model.ContentSeriesItemMapper
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ClockDefaults
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.ContentLibrary
import co.vallenor.rest.domain.model.DeviceDefaults
import co.vallenor.rest.domain.model.Extent
import co.vallenor.rest.domain.model.IContentItem
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.RoutineQuizAnswers
import co.vallenor.rest.domain.model.ZalteLioFactory
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.StepColor
import co.vallenor.rest.domain.model.StepSound
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.repository.ContentRepository
import contentmapping.ContentItemMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import logging.AppLogger
import quizmapping.RoutineQuizMapper
import stepmapping.StepTypeMapper

class ContentRepositoryImpl(
    private val hatchAPI: HatchAPI,
    private val contentDAO: ContentDAO,
    private val contentSeriesDAO: ContentSeriesDAO
) : ContentRepository {

    override suspend fun relatedContent(superContent: Content2): List<Content2> {
        // When the content is neither cached nor available from the API, including any
        // non-positive converted id, the domain object is mapped back into a ContentItem so
        // matching can still run.
        val contentItem = contentItemById(ContentIdConverter.toLong(superContent.contentId))
            ?: ContentItemMapper.toContentItem(superContent)

        // A candidate must be of the same type, not be the item itself, and share at least one
        // tag, one alt tag and one product. So an item with empty altTagIds gets no related
        // content. A null type is queried as an empty string.
        return contentDAO.findByType(contentItem.type?.value.orEmpty())
            .filter { it.id != contentItem.id }
            .filter { it.tagIds.intersect(contentItem.tagIds).isNotEmpty() }
            .filter { it.altTagIds.intersect(contentItem.altTagIds).isNotEmpty() }
            .filter { it.products.intersect(contentItem.products).isNotEmpty() }
            .map { ContentItemMapper.toContent(it) }
    }

    /**
     * Goes through the cache-first lookup, so a cache miss can hit the network and store the
     * result.
     */
    override suspend fun fetchContentBy(id: Long): Content2? =
        contentItemById(id)?.let { ContentItemMapper.toContent(it) }

    /**
     * Reads the cache only and never calls the API. Non-positive ids return null without a query.
     */
    override suspend fun findContentInCacheById(id: Long): Content2? =
        if (id <= 0) null else contentDAO.findById(id)?.let { ContentItemMapper.toContent(it) }

    /**
     * Each list the DAO flow emits is mapped whole to domain content.
     */
    override fun fetchContentItemsByWithUpdates(ids: List<Long>): Flow<List<Content2>> =
        contentDAO.observeByIds(ids).map { contentItems ->
            contentItems.map { ContentItemMapper.toContent(it) }
        }

    /**
     * Finite series resolve to their first episode, and rotating series resolve to their first
     * mix. Anything else, or a missing item, is returned as is or as null.
     */
    override suspend fun switchToFirstItemByExtent(hatchId: Long): Content2? {
        val contentItem = contentItemById(hatchId) ?: return null
        return when (contentItem.extent) {
            Extent.FINITE_SERIES -> {
                val seriesContent = contentItem.children?.firstOrNull()
                    ?: return ContentItemMapper.toContent(contentItem)
                // If the first episode can't be found in the cache or the API, the parent series
                // itself is returned instead.
                fetchContentBy(seriesContent.id)
                    ?: ContentItemMapper.toContent(contentItem)
            }

            Extent.ROTATING_SERIES -> resolveContentItem(contentItem)
            else -> ContentItemMapper.toContent(contentItem)
        }
    }

    /**
     * Awaits the routine from the API and then resolves every step's content. This throws if any
     * referenced sound, color or mix can't be found.
     */
    override suspend fun fetchRoutine(id: Long): Routine2.RoutineData = fetchStepData(
        hatchAPI.fetchRoutine(id).await()
    )

    // Resolves the sound, color and mix content referenced by every step of the routine.
    private suspend fun fetchStepData(routine: RestoreRoutineApi): Routine2.RoutineData {
        return Routine2.RoutineData(
            routine.id,
            routine.name,
            routine.steps.map { step ->
                val name = step.name
                val enabled = step.enabled
                val options = PayloadMapper.toStepOptions(step.payload)

                val sound = step.sound
                // Sound content is mandatory: a missing item makes requireNotNull throw
                // IllegalArgumentException, and content that is not a SoundContent2 fails the
                // cast.
                val soundSettings = StepSound.Settings(
                    sound.volume,
                    sound.duration,
                    sound.until?.let { until -> Until.fromValue(until) },
                    requireNotNull(
                        fetchContentBy(sound.id)
                            ?.let { content -> ContentItemMapper.toContentItem(content) }
                            ?.let { item -> ContentItemMapper.toContent(item) }
                    ) { "Content with ${sound.id} not found for routine ${routine.id}" } as SoundContent2
                )

                val color = step.color
                // Color content embedded in the step is used first. The id lookup runs only when
                // it is absent, and its result must cast to ColorItem.
                val colorSettings = StepColor.Settings(
                    color.intensity,
                    color.duration,
                    color.until?.let { until -> Until.fromValue(until) },
                    color.contentItem?.let { item -> ContentItemMapper.toColorContent(item) }
                        ?: (requireNotNull(
                            fetchContentBy(color.id)
                                ?.let { content -> ContentItemMapper.toContentItem(content) }
                                ?.let { item -> ContentItemMapper.toContent(item) }
                        ) { "Content with ${color.id} not found for routine ${routine.id}" } as ColorItem)
                )

                val activeMixId = step.mixId
                // A step without a mixId gets a null mix. A mixId whose content can't be found
                // throws instead.
                val activeMix = step.mixId?.let { mixId ->
                    requireNotNull(
                        fetchContentBy(mixId)
                            ?.let { content -> ContentItemMapper.toContentItem(content) }
                            ?.let { item -> ContentItemMapper.toContent(item) }
                    ) { "Content with $mixId not found for routine ${routine.id}" }
                }

                // Arguments are positional, so the order of color, sound, mix id, type and mix
                // must match the Step constructor.
                ZalteLioFactory.Step(
                    name,
                    enabled,
                    options,
                    colorSettings,
                    soundSettings,
                    activeMixId,
                    StepTypeMapper.toStepType(step.type),
                    activeMix
                )
            },
            routine.macAddress
        )
    }

    /**
     * Looks up the series entry and, for a non-negative contentId, attaches the cached parent to
     * that entry. Only the contentId is returned, so a negative one is returned as is.
     */
    override suspend fun fetchEpisodeParentId(id: Long): Long? {
        if (id <= 0) return null
        return contentSeriesDAO.findById(id)?.apply {
            if (contentId >= 0) parentContentItem = contentDAO.findById(contentId)
        }?.contentId
    }

    override suspend fun fetchDefaultAlarm(): Alarm.Remote =
        AlarmMapper.fromApi(hatchAPI.fetchDefaultAlarm().await())

    override suspend fun fetchContentLibraryBy(
        contentTypes: List<IContentItem.Type>,
        product: HBProduct,
        deviceLibraryVersion: LocalDate?,
        saveLibraryToDevice: Boolean
    ): ContentLibrary {
        // Version filtering runs before the color pass and both run before storage, so the stored
        // library is already filtered and recolored.
        var library = hatchAPI.fetchContentLibrary(contentTypes, product).await()
        // Only RESTORE libraries are filtered by version. Other products keep every item.
        if (product == HBProduct.RESTORE) {
            library = filterByLibraryVersion(deviceLibraryVersion, library)
        }
        library = applyColorSeries(contentTypes, library)

        if (saveLibraryToDevice) {
            storeContentLibrary(library)
        }

        // Every child of every item gets its parent id and reference here, whether or not the
        // library was saved. This differs from storage, which links wind-down series only.
        library.content.forEach { contentItem ->
            contentItem.children?.forEach {
                it.contentId = contentItem.id
                it.parentContentItem = contentItem
            }
        }

        return ContentLibraryMapper.toDomain(library)
    }

    override suspend fun switchToFirstItemIfMix(hatchId: Long): Content2? {
        val contentItem = contentItemById(hatchId) ?: return null
        return resolveContentItem(contentItem)
    }

    /**
     * A rotating series resolves to its first mix id. An empty mixIds list makes first() throw
     * NoSuchElementException.
     */
    private suspend fun resolveContentItem(contentItem: ContentItem): Content2? = when (contentItem.extent) {
        Extent.ROTATING_SERIES -> fetchContentBy(contentItem.mixIds.first().toLong())
        else -> ContentItemMapper.toContent(contentItem)
    }

    /**
     * Non-positive ids are treated as absent. A cache hit returns without any network call.
     */
    private suspend fun contentItemById(id: Long): ContentItem? {
        if (id <= 0) return null

        val contentItem = contentDAO.findById(id)
        if (contentItem != null) {
            return contentItem
        }

        // An empty API response becomes null. A found item is cached along with its series
        // episodes, so the next lookup is served locally.
        val result = hatchAPI.fetchContentBy(id).awaitSingleOrNull() ?: return null
        contentDAO.insert(result)
        insertIfContentSeries(result)
        return result
    }

    private suspend fun storeContentLibrary(contentLibrary: ContentLibraryApi) {
        // Items are inserted before their series, and the metadata is awaited last.
        contentDAO.insertAll(contentLibrary.content)

        // persist all wind down series
        contentLibrary.content.forEach { contentItem ->
            insertIfContentSeries(contentItem)
        }

        contentDAO.saveMetadata(contentLibrary.metadata).await()
    }

    // Stores the episodes of a finite wind-down series as series entries and as content items.
    private suspend fun insertIfContentSeries(contentItem: ContentItem) {
        val contentSeries = contentItem.children
        // Only finite wind-down series are expanded, and every other item is ignored here.
        if (contentItem.type != IContentItem.Type.WIND_DOWN || contentItem.extent != Extent.FINITE_SERIES) return

        contentSeries ?: return
        if (contentSeries.isEmpty()) return

        // onEach sets the parent id and reference on the child objects in place and passes the
        // same list on.
        contentSeriesDAO.insertSeries(contentItem.id, contentSeries.onEach {
            it.contentId = contentItem.id
            it.parentContentItem = contentItem
        })

        // The episodes are also stored as standalone content items, so contentItemById can find an
        // episode by its own id.
        contentSeries.map { contentSeriesItem: ContentSeriesItem ->
            ContentSeriesItemMapper.toContentItem(contentSeriesItem)
        }.let {
            contentDAO.insertAll(it)
        }
    }

    override suspend fun saveNewAlarm(alarm: Alarm): List<Alarm.Remote> = hatchAPI.createAlarm(
        AlarmMapper.toApi(alarm)
    ).await().map {
        AlarmMapper.fromApi(it)
    }

    override suspend fun saveRoutine(
        macAddress: String,
        routine: Routine2
    ): Routine2.Remote = RoutineMapper.fromApi(
        hatchAPI.saveRoutine(macAddress, RoutineMapper.toApi(routine)).await()
    )

    /**
     * Fetched alarms are ordered by Alarm.comparator, whereas updateAlarms orders its result by
     * id.
     */
    override suspend fun fetchAlarms(macAddress: String): List<Alarm.Remote> = hatchAPI.getAlarms(macAddress)
        .await()
        .map { AlarmMapper.fromApi(it) }.sortedWith(Alarm.comparator())

    override suspend fun updateAlarms(alarms: List<Alarm>): List<Alarm.Remote> = hatchAPI.updateAlarms(
        alarms.map { AlarmMapper.toApi(it) }
    ).await().map { AlarmMapper.fromApi(it) }
        .sortedBy { it.id }

    override suspend fun createDefaultRoutine(macAddress: String): Routine2.Remote = RoutineMapper.fromApi(
        hatchAPI.createDefaultRoutine(macAddress).await()
    )

    /**
     * Returns the API model as awaited, with no mapping.
     */
    override suspend fun fetchRoutineQuiz(id: Long) = hatchAPI.fetchRoutineQuiz(id).await()

    /**
     * The API call yields the map directly, with no Rx await.
     */
    override suspend fun submitQuizAnswers(quizAnswers: RoutineQuizAnswers): Map<String, Any> =
        hatchAPI.submitQuizAnswers(RoutineQuizMapper.toApi(quizAnswers))

    override suspend fun getDeviceDefaults(): DeviceDefaults = hatchAPI.getDeviceDefaults().await()

    override suspend fun getClockDefaults(): ClockDefaults = hatchAPI.getClockDefaults().await()

    private fun applyColorSeries(
        contentTypes: List<IContentItem.Type>,
        library: ContentLibraryApi
    ): ContentLibraryApi {
        // Requests without the COLOR type skip the pass and get back the same library instance.
        if (!contentTypes.contains(IContentItem.Type.COLOR)) return library

        var replaced = 0
        // Color items with children are replaced by a copy. The counter also counts items where
        // withFirstSeriesColor returns the item unchanged.
        val contentItems = library.content.map { contentItem ->
            if (
                contentItem.type == IContentItem.Type.COLOR &&
                !contentItem.children.isNullOrEmpty()
            ) {
                replaced += 1
                contentItem.withFirstSeriesColor()
            } else contentItem
        }

        // When nothing qualified, the original library is returned rather than a copy.
        return if (replaced == 0) library
        else library.copy(content = contentItems)
    }

    // Takes over the color of the first series entry.
    private fun ContentItem.withFirstSeriesColor(): ContentItem {
        // A null or empty series leaves the item untouched. Otherwise the red, green, blue and
        // white values come from the first entry.
        val first = series.orEmpty().firstOrNull() ?: return this
        return copy(
            red = first.red,
            green = first.green,
            blue = first.blue,
            white = first.white
        )
    }

    private fun filterByLibraryVersion(
        deviceLibraryVersion: LocalDate?,
        contentLibrary: ContentLibraryApi
    ): ContentLibraryApi {
        // The kotlinx date is converted so it can be compared with the items' java.time library
        // dates.
        val filterLibraryVersion = deviceLibraryVersion?.toJavaLocalDate()
        return contentLibrary.copy(
            content = filterLibraryVersion?.let { date ->
                AppLogger.d("Filtering content library to version: ${deviceLibraryVersion}")

                // Items dated on or before the device's version date are kept, and items with a
                // null date are dropped. An item dated one day after the device version is
                // excluded.
                contentLibrary.content.filter {
                    it.libraryVersionDate?.isEqual(date) == true ||
                            it.libraryVersionDate?.isBefore(date) == true
                }

            } ?: run {
                AppLogger.d("Defaulting content library filtering to version: 1")
                // Without a device version, only items whose libraryVersion is exactly 1 are kept.
                contentLibrary.content.filter {
                    it.libraryVersion == 1
                }
            }
        )
    }
}
