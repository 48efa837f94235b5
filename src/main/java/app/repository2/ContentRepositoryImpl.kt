/*
 * Serves content, alarms, routines, clock defaults and the content library by combining a local
 * ContentDao cache with remote HatchAPI calls, bridging the API's Rx results into suspend
 * functions with await. Single content lookups go through contentItemById, which reads the DAO
 * first and falls back to the network, caching any fetched item and its finite wind-down series
 * children. Series items are resolved differently: finite series yield their first child and
 * rotating series yield the content of their first mix id. Library fetches pass through version
 * filtering, colour-series collapsing, optional storage and parent linking, in that order, before
 * being converted to the domain model.
 */
package app.repository2

import api.mapping.toAlarmDomain
import api.mapping.toContentLibrary
import api.mapping.toPayload
import api.mapping.toRestoreAlarmApi
import api.mapping.toRestoreRoutineApi
import api.mapping.toRoutineDomain
import app.api.ContentLibraryRepository
import app.dao.ContentDao
import app.dao.ContentSeriesUpdater
import app.logging.LoggerHolder
import app.mapper.toDataItem
import app.mapper.toPlayable
import app.mapper.toTrack
import app.quiz.DeviceInfoBundle
import app.routine.DurationType
import app.steptype.toDomain
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.ContentLibraryApi
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ColorRecord
import co.vallenor.rest.domain.model.ContentLibrary
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.Counters
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.Preset2.PresetType
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.SeriesType
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.VolumeStep
import co.vallenor.rest.domain.model.resolvedHatchId
import extensions.toContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate

class ContentRepositoryImpl(
    private val hatchAPI: HatchAPI,
    private val contentDAO: ContentDao,
    private val contentSeriesDAO: ContentSeriesUpdater
) : ContentLibraryRepository {
    /**
     * Returns the locally cached items of the same type, excluding the source item, that share at
     * least one step id, one tag id and one product with it. For example, a candidate with steps
     * {1,2}, tags {5} and products {A} matches a source with steps {2}, tags {5,6} and products
     * {A,B}, but is dropped if its tags were {7}.
     */
    override suspend fun getRelatedContent(superContent: Content2): List<Content2> {
        // If no cached or remote item exists for the resolved id, the source content is converted
        // back to a data item so its ids can still be compared.
        val contentItem = superContent.contentId.resolvedHatchId()
            .let { id ->
                contentItemById(id).takeIf { it != null } ?: superContent.toDataItem()
            }
        // A null type is queried as an empty string rather than skipping the lookup.
        return contentItem.type?.value
            .let { type ->
                contentDAO.findContentItemsByType(type ?: "")
                    .filter {
                        it.id != contentItem.id
                                && it.stepIds.intersect(contentItem.stepIds).isNotEmpty()
                                && it.tagIds.intersect(contentItem.tagIds).isNotEmpty()
                                && it.products.intersect(
                            contentItem.products
                        ).isNotEmpty()
                    }
                    .map {
                        it.toPlayable()
                    }
            }
    }

    override suspend fun getAlarmSummary(): Alarm.WithoutContent {
        return hatchAPI.fetchDefaultAlarm().await().let {
            it.toAlarmDomain()
        }
    }

    /**
     * Emits a freshly mapped list every time the DAO flow emits, so observers see database updates
     * as domain content.
     */
    override fun observeContentList(ids: List<Long>): Flow<List<Content2>> {
        return contentDAO.findContentItemsByWithUpdates(ids).mapContent()
    }

    /**
     * Converts each upstream list element-wise with toPlayable and forwards the result to the
     * wrapped collector, one emission per upstream emission.
     */
    private class Mapper(
        private val downStream: FlowCollector<List<Content2>>
    ) : FlowCollector<List<ContentItem>> {
        override suspend fun emit(value: List<ContentItem>) {
            downStream.emit(
                value.map {
                    it.toPlayable()
                }
            )
        }
    }

    /**
     * A cold flow: every collect starts a new collection of the wrapped flow through its own
     * Mapper.
     */
    private class MappedContentFlow(
        private val flow: Flow<List<ContentItem>>
    ) : Flow<List<Content2>> {
        override suspend fun collect(collector: FlowCollector<List<Content2>>) {
            flow.collect(Mapper(collector))
        }
    }

    private fun Flow<List<ContentItem>>.mapContent(): Flow<List<Content2>> {
        return MappedContentFlow(
            this
        )
    }

    /**
     * Sends the alarm to the createAlarm endpoint and maps the returned list as-is; unlike the
     * other alarm calls, the result is not sorted.
     */
    override suspend fun findMatchingAlarms(alarm: Alarm): List<Alarm.WithoutContent> {

        return hatchAPI.createAlarm(
            alarm
                .toRestoreAlarmApi()
        )
            .await()
            .map {
                it.toAlarmDomain()
            }
    }

    /**
     * Results are ordered by Alarm.timeComparator.
     */
    override suspend fun getAlarmsForDevice(macAddress: String): List<Alarm.WithoutContent> {
        return hatchAPI.getAlarms(macAddress).await()
            .map {
                it.toAlarmDomain()
            }
            .sortedWith(
                Alarm.timeComparator
            )
    }


    /**
     * The device defaults response is returned directly as Counters, with no mapping.
     */
    override suspend fun fetchContentCounts(): Counters {
        return hatchAPI.getDeviceDefaults().await()
    }

    /**
     * Returns null for non-positive ids or unknown items. A finite series resolves to its first
     * child's content, falling back to the series item itself when that child cannot be loaded or
     * there are no children.
     */
    override suspend fun getContentByHatchId(hatchId: Long): Content2? {
        val contentItem = contentItemById(hatchId) ?: return null
        return when(contentItem.seriesType) {
            SeriesType.FINITE_SERIES -> {
                val series = contentItem.children
                if (series?.firstOrNull() != null) {
                    val id = series.first().id
                    getContentById(id) ?: contentItem.toPlayable()
                } else {
                    contentItem.toPlayable()
                }
            }
            SeriesType.ROTATING_SERIES -> {
                contentItem.resolveDomainContent()
            }
            else -> {
                contentItem.toPlayable()
            }
        }
    }

    override suspend fun getRoutineDetail(id: Long): Routine2.WithContent {
        return hatchAPI.fetchRestoreRoutine(id).await()
            .fetchStepData()
    }


    override suspend fun getRoutineForDevice(macAddress: String): Routine2.WithoutContent {
        return hatchAPI.fetchDeviceRestoreRoutine(macAddress).await()
            .let {
                it.toRoutineDomain()
            }
    }

    /**
     * Unlike getContentByHatchId, finite series are returned as the series item itself; only
     * rotating series are redirected.
     */
    override suspend fun fetchContentByHatchId(hatchId: Long): Content2? {
        return contentItemById(hatchId)?.let {
            it.resolveDomainContent()
        }
    }

    override suspend fun getClockDefaults(): ColorRecord {
        return hatchAPI.getClockDefaults().await()
    }

    /**
     * Returns the series item's position, or null for non-positive ids or ids with no series
     * entry. For example, a position of 42 loads content 42 onto the series item and returns 42.
     */
    override suspend fun getParentContentId(id: Long): Long? {
        if (id <= 0) {
            return null
        }

        val seriesItem = contentSeriesDAO.findSeriesItem(
            id
        )

        if (seriesItem == null) {
            return null
        } else {
            // A negative position is still returned, but no parent content is attached.
            if (seriesItem.position >= 0) {
                seriesItem.contentItem = contentDAO.findContentBy(
                    seriesItem.position
                )
            }

            return seriesItem.position
        }
    }


    /**
     * Orders alarms by time ascending; compareValues places a null time before any non-null time.
     */
    private class AlarmTimeComparator : Comparator<Alarm.WithoutContent> {
        override fun compare(o1: Alarm.WithoutContent, o2: Alarm.WithoutContent): Int {
            return compareValues(o1.time, o2.time)
        }
    }

    /**
     * Sends all alarms in one request and returns the server's copies sorted by time.
     */
    override suspend fun updateAlarms(alarms: List<Alarm>): List<Alarm.WithoutContent> {
        return hatchAPI.updateAlarms(
            alarms.map {
                it.toRestoreAlarmApi()
            }
        ).await()
            .map {
                it.toAlarmDomain()
            }.sortedWith(
                AlarmTimeComparator()
            )
    }

    /**
     * Non-positive ids short-circuit to null before any cache or network access.
     */
    override suspend fun getContentById(id: Long): Content2? {
        if (id <= 0) {
            return null
        }

        return contentItemById(id)?.toPlayable()
    }

    override suspend fun getDeviceInfoBundle(id: Long): DeviceInfoBundle {
        return hatchAPI.fetchRoutineQuiz(id).await()
    }


    override suspend fun saveRoutineForDevice(macAddress: String, routine: Routine2): Routine2.WithoutContent {
        return hatchAPI.updateRestoreRoutine(
            macAddress, routine.toRestoreRoutineApi()
        ).await()
            .toRoutineDomain()
    }

    /**
     * Any missing sound, color or mix content throws IllegalArgumentException, which fails the
     * whole routine rather than dropping one step. The casts to SoundContent2 and ColorItem throw if the
     * content has another type.
     */
    private suspend fun RestoreRoutineApi.fetchStepData(): Routine2.WithContent {
        // Steps keep the API order; each step needs its sound content, needs colour content unless
        // the API embeds one, and needs mix content only when a mix id is present.
        val steps: List<MixItem.WithContent> =
            this.steps.map {
                // Converts the step's API payload into its domain payload with toPayload.
                val payload = it.payload.toPayload()
                val volume = run {
                    val id = it.sound.id
                    // The toDataItem and toPlayable pair rebuilds the content through the data
                    // model before the cast.
                    val sound = getContentById(id)
                        ?.toDataItem()
                        ?.toPlayable()
                        ?: throw IllegalArgumentException("Content with $id not found for routine ${this.id}")
                    VolumeStep.ContentVolumeStep(
                        it.sound.volume, it.sound.duration, it.sound.until?.let {
                            DurationType.fromValue(it)
                        }, sound as SoundContent2
                    )
                }
                val intensity = run {
                    val intensity = IntensityStep.ContentIntensityStep(
                        it.color.intensity, it.color.duration, it.color.until?.let {
                            DurationType.fromValue(it)
                        }, (it.color.contentItem?.toTrack() ?: run {
                            val id = it.color.id
                            val sound = getContentById(id)
                                ?.toDataItem()
                                ?.toPlayable()
                                ?: throw IllegalArgumentException("Content with $id not found for routine ${this.id}")
                            sound
                        }) as ColorItem
                    )
                    intensity
                }
                // A null mixId leaves the mix empty; a non-null one that cannot be found throws.
                val mix = it.mixId?.let {
                    getContentById(it)?.toDataItem()?.toPlayable()
                        ?: throw java.lang.IllegalArgumentException("Content with $it not found for routine ${this.id}")
                }
                MixItem.WithContent(
                    it.name, it.enabled, payload,
                    intensity,
                    volume,
                    it.mixId, it.type.toDomain(),
                    mix
                )
            }
        return Routine2.WithContent(
            this.id, this.name, steps, this.macAddress
        )
    }

    /**
     * Non-positive ids never reach the DAO or network. A network hit is written to the DAO,
     * together with its series children when it is a finite wind-down series, so later lookups are
     * served locally.
     */
    private suspend fun contentItemById(contentId: Long): ContentItem? {
        return if (contentId <= 0)
            null
        else {
            contentDAO.findContentBy(contentId)
                ?: hatchAPI.fetchContentBy(contentId)
                    .awaitSingleOrNull()
                    ?.also {
                        contentDAO.insertContentItem(it)
                        insertIfContentSeries(it)
                    }
        }
    }

    /**
     * For rotating series, mixIds must be non-empty, since first() throws NoSuchElementException
     * otherwise; the first mix id is resolved through getContentById.
     */
    private suspend fun ContentItem.resolveDomainContent(): Content2? {
        return if (seriesType == SeriesType.ROTATING_SERIES) {
            getContentById(this.mixIds.first().toLong())
        } else {
            this.toPlayable()
        }
    }

    /**
     * Version filtering applies only to the RESTORE product, and colour collapsing only when COLOR
     * is requested. Storage happens before the children are linked to their parents.
     */
    override suspend fun fetchContentLibraryBy(
        contentTypes: List<PresetType>,
        product: Product,
        deviceLibraryVersion: LocalDate?,
        saveLibraryToDevice: Boolean
    ): ContentLibrary {
        return hatchAPI.fetchContentLibrary(contentTypes, product).await().let {
            if (product == Product.RESTORE) {
                filterLibraryByVersion(deviceLibraryVersion, it)
            } else {
                it
            }
        }.let {
            collapseColorSeries(contentTypes, it)
        }.also {
            if (saveLibraryToDevice) {
                storeContentLibrary(it)
            }

            // Every child gets its parent's id as position and a reference to the parent, for all
            // types, not just wind-down series.
            it.contentItems.forEach { item ->
                item.children?.forEach{ child ->
                    child.position = item.id
                    child.contentItem = item
                }

            }

        }.toContentLibrary()
    }

    /**
     * With a version date, keeps items whose library date is on or before it, and drops items with
     * no date. Without one, keeps only items whose numeric libraryVersion is 1. For example, with
     * a version date of March 1, items dated February 20 or March 1 stay and items dated March 2
     * go.
     */
    private fun filterLibraryByVersion(
        deviceLibraryVersion: LocalDate?,
        it: ContentLibraryApi
    ): ContentLibraryApi {
        val filteredContent: MutableList<ContentItem> = mutableListOf()
        deviceLibraryVersion
            ?.toJavaLocalDate()
            .also {
                if (it != null) {
                    LoggerHolder.instance.log("Filtering content library to version: $deviceLibraryVersion")
                } else {
                    LoggerHolder.instance.log("Defaulting content library filtering to version: 1")
                }

            }
            ?.let { libVersion ->
                for (i in it.contentItems) {
                    val libVersionDate = i.libraryVersionDate
                    if (libVersionDate != null && (libVersionDate.isEqual(libVersion) || libVersionDate.isBefore(
                            libVersion
                        ))
                    ) {
                        filteredContent += i
                    }
                }
            }
            ?: run {
                for (i in it.contentItems) {
                    val libVersionDate = i.libraryVersion
                    if (libVersionDate != null && (libVersionDate == 1)) {
                        filteredContent += i
                    }
                }
            }
        // The copy keeps the tags and other fields, replacing only the content list.
        return it.copy(
            contentItems = filteredContent
        )
    }

    /**
     * Stores all items first, then the series children of finite wind-down items, and finally
     * waits for the tag list insert to finish.
     */
    private suspend fun storeContentLibrary(it: ContentLibraryApi) {
        contentDAO.insertContent(it.contentItems)
        for (i in it.contentItems) {
            insertIfContentSeries(i)
        }
        contentDAO.insertTagList(it.tags)
            .await()
    }

    /**
     * Colour items with at least one child take their red, blue, green and white values from the
     * first child. The original library is returned when nothing changed.
     */
    private fun collapseColorSeries(
        contentTypes: List<PresetType>,
        it: ContentLibraryApi
    ) = if (contentTypes.contains(PresetType.COLOR)) {
        var updatesMade: Int = 0
        it.copy(
            contentItems = it.contentItems.map {
                if (it.type == PresetType.COLOR && it.children?.isNotEmpty() == true) {
                    // map runs eagerly, so the counter is final by the time takeIf reads it.
                    updatesMade++
                    it.firstSeriesFields()
                } else {
                    it
                }
            }
        ).takeIf {
            updatesMade > 0
        } ?: it
    } else {
        it
    }

    /**
     * Only the four colour channels are copied; an item without children is returned unchanged.
     */
    private fun ContentItem.firstSeriesFields(): ContentItem {
        return children?.firstOrNull()?.let { series ->
            copy(
                red = series.red,
                blue = series.blue,
                green = series.green,
                white = series.white
            )
        } ?: this
    }

    /**
     * Only wind-down items of finite series type with non-empty children are processed; everything
     * else returns without writing.
     */
    private suspend fun insertIfContentSeries(item: ContentItem) {
        if (item.type != PresetType.WIND_DOWN
            || item.seriesType != SeriesType.FINITE_SERIES
        ) return
        val series = item.children
        if (series.isNullOrEmpty()) return
        val itemId = item.id
        // Children are linked to the parent before being saved, so updateSeries and the content
        // insert both receive the linked objects.
        series.onEach {
            it.position = item.id
            it.contentItem = item
        }
        contentSeriesDAO.updateSeries(itemId, series)
        contentDAO.insertContent(
            series.map { it.toContentItem() }
        )
    }
}
