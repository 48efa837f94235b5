/*
 * Combines remote HatchAPI calls with local storage in ContentDAO and ContentSeriesDAO for content
 * items, content libraries, routines, alarms and quizzes. A library request is fetched remotely,
 * filtered by device library version for RESTORE, and written locally only when the stored
 * ContentCache reports it invalidated for the requested types; the cache's local fields are
 * advanced only after that write. Lookups of single content items check the DAO first and fall
 * back to the API, storing what comes back along with any finite wind-down series. Routines and
 * alarms get their color, sound and mix content attached through fetchContentBy, mostly by
 * blocking on it. RxJava 2 and coroutines are mixed, bridged by the rx2 helpers.
 */
package com.lornerel.lib.domain.repository

import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.dao.ContentDAO
import com.lornerel.lib.domain.dao.ContentSeriesDAO
import com.lornerel.lib.domain.entity.content.ContentCache
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentSeriesItem
import com.lornerel.lib.domain.entity.content.toContentItem
import com.lornerel.lib.domain.model.content.ContentLibrary
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.lib.domain.model.restore.QuizResponse
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaults
import com.squareup.picasso.Picasso
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.time.LocalDate
import java.util.LinkedList
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxMaybe
import timber.log.Timber

/**
 * Keeps no mutable state of its own; everything persistent goes through the two DAOs, and
 * contentDAO is visible at internal level.
 */
class ContentRepository(
    private val hatchAPI: HatchAPI,
    internal val contentDAO: ContentDAO,
    private val contentSeriesDAO: ContentSeriesDAO,
)
{
    /***************************************************************************************
     * Content fetching
     ***************************************************************************************/
    fun fetchContentCache(product: HBProduct? = null): Single<ContentCache> {
        // A null product maps to the same empty id both for the lookup and for the default
        // ContentCache, so it reads and writes one shared row. Only the remote version fields are
        // copied in, and the local fields keep their old values. If the API call fails, nothing is
        // inserted and the Single errors.
        return contentDAO.queryContentCacheBy(product?.id ?: "")
            .defaultIfEmpty(ContentCache(product = product?.id ?: ""))
            .flatMapSingle { localContentCache ->
                hatchAPI.getContentCache(product)
                    .map { remoteContentCache ->
                        localContentCache.copy(
                            color = remoteContentCache.color,
                            sound = remoteContentCache.sound,
                            windDown = remoteContentCache.windDown
                            // Notice, local versions are not updated here
                        )
                    }
            }
            .flatMap { updatedContentCache ->
                contentDAO.insertContentCache(updatedContentCache).andThen(Single.just(updatedContentCache))
            }
    }

    /**
     * Flow: fetch remotely, filter for RESTORE, pair the result with the stored or freshly fetched
     * cache, then store it locally only if that cache is invalidated for contentTypes.
     */
    fun fetchContentLibraryBy(contentTypes: List<Type>, product: HBProduct, preFetchImages: Boolean = false, deviceLibraryVersion: LocalDate? = null): Single<ContentLibrary> {
        return hatchAPI.fetchContentLibrary(contentTypes, product)
            .map { contentLibrary ->
                if (product == HBProduct.RESTORE) {
                    // Only RESTORE libraries are version-filtered; every other product passes
                    // through unchanged.
                    filterContentLibraryByVersion(deviceLibraryVersion, contentLibrary)
                } else {
                    contentLibrary
                }
            }
            .flatMap { contentLibrary ->
                loadContentCache(product, contentLibrary)
            }
            .flatMap { (contentCache, contentLibrary) ->
                if (contentCache.isInvalidated(contentTypes)) {
                    // andThen runs each step only after the previous one completes. If storing
                    // fails, updateContentCache never runs, the cache stays invalidated, and a
                    // later call retries the store.
                    storeContentLibrary(contentLibrary, preFetchImages)
                        .andThen(updateContentCache(contentCache, contentTypes, product))
                        .andThen(Single.just(contentLibrary))
                } else {
                    // A still-valid cache means nothing is written to the database, but the caller
                    // still gets the filtered library.
                    Single.just(contentLibrary)
                }
            }
    }

    /***************************************************************************************
     * Related content
     ***************************************************************************************/
    suspend fun relatedContent(contentItem: ContentItem): List<ContentItem> =
        contentDAO
            .findContentItemsByType(contentItem.type?.value ?: "")
            .filter { otherContentItem ->
                otherContentItem.id != contentItem.id
                && otherContentItem.tagIds.intersect(contentItem.tagIds).isNotEmpty()
                && otherContentItem.altTagIds.intersect(contentItem.altTagIds).isNotEmpty()
                && otherContentItem.products.intersect(contentItem.products).isNotEmpty()
            }

    /***************************************************************************************
     * Version Filtering
     ***************************************************************************************/
    /**
     * Filters a content library to items compatible with the libraryVersion of the device.
     *
     * If the device libraryVersion is null, the filtering defaults to libraryVersion 1
     */
    private fun filterContentLibraryByVersion(deviceLibraryVersion: LocalDate?, contentLibrary: ContentLibrary): ContentLibrary {
        // Assigned exactly once in whichever branch runs, so it can stay a val.
        val filteredContentItems: List<ContentItem>
        if (deviceLibraryVersion != null) {
            // The device library version is a date; only content items whose library version
            // date is not after that date are kept.
            Timber.d("Filtering content library to version: $deviceLibraryVersion")
            // With a device version date D, an item dated D or earlier is kept, an item dated
            // after D is dropped, and an item with a null date is dropped.
            filteredContentItems = contentLibrary.contentItems.filter { contentItem ->
                val libraryVersionDate = contentItem.libraryVersionDate
                // Exclude contents that come after the deviceLibraryVersion, and contents
                // without a library version date
                return@filter libraryVersionDate != null && (
                        libraryVersionDate.isEqual(deviceLibraryVersion)
                        || libraryVersionDate.isBefore(deviceLibraryVersion))
            }
        } else {
            // Hard default to only library version 1
            Timber.d("Defaulting content library filtering to version: 1")
            // This branch checks only the integer libraryVersion and ignores libraryVersionDate,
            // so an item with libraryVersion 2 is dropped even if it has an old date.
            filteredContentItems = contentLibrary.contentItems.filter { contentItem ->
                contentItem.libraryVersion == 1
            }
        }
        // Only contentItems is replaced; tags and any other library fields are carried over by
        // copy.
        return contentLibrary.copy(contentItems = filteredContentItems)
    }

    /***************************************************************************************
     * Routine fetching
     ***************************************************************************************/
    fun fetchRoutine(id: Long): Single<RestoreRoutine> {
        // fetchStepData blocks on content lookups, so that work runs on whatever thread the API
        // Single emits on.
        return hatchAPI.fetchRoutine(id).flatMap { routine ->
            fetchStepData(routine)
        }
    }

    /***************************************************************************************
     * Restore Alarms fetching
     ***************************************************************************************/

    fun fetchAlarms(macAddress: String): Single<List<RestoreAlarm>> {
        // Alarms are enriched one after another inside map, each blocking twice in fetchAlarmData.
        // The list is then ordered by RestoreAlarm.COMPARATOR.
        return hatchAPI.getAlarms(macAddress)
            .map { alarms ->
                alarms.map { alarm ->
                    fetchAlarmData(alarm).blockingGet()
                }
            }.map { listOfAlarms ->
                listOfAlarms.sortedWith(RestoreAlarm.COMPARATOR)
            }
    }

    /***************************************************************************************
     * Content Series
     *
     * Expose API for pulling back a ContentSeriesItem along with its parent ContentItem.
     ***************************************************************************************/
    suspend fun fetchEpisode(id: Long): ContentSeriesItem? {
        // Ids of zero or less return null without touching the database.
        if (id <= 0) return null

        // A missing episode yields null; the parent link is set only when the episode exists.
        return contentSeriesDAO.loadEpisode(id)?.let { contentSeriesItem ->
            // Explicitly associate the parent ContentItem
            if (contentSeriesItem.contentId >= 0) {
                // Reads the parent only from local storage, with no API fallback, and assigns
                // whatever that lookup returns.
                contentSeriesItem.parentContentItem = contentDAO.findContentBy(contentSeriesItem.contentId)
            }
            contentSeriesItem
        }
    }

    /**
     * Returns a local hit at once. On a miss, the remote Maybe's item is inserted and any series
     * is hooked up before it is returned. An empty remote result gives null, and an API error is
     * thrown from awaitSingleOrNull.
     */
    suspend fun fetchContentBySuspend(id: Long): ContentItem? {
        if (id <= 0) return null
        // 1. Check local storage
        return contentDAO.findContentBy(id)
        // 2. Query backend, populate local db cache
            ?: hatchAPI.fetchContentBy(id)
            .flatMap { remoteContentItem ->
                rxMaybe {
                    // Store ContentItem
                    contentDAO.insertContentItem(remoteContentItem)
                    // And if we happen to get a "series", we should hook it up
                    insertIfContentSeries(remoteContentItem)
                    // And also return it to the caller
                    remoteContentItem
                }
            }.awaitSingleOrNull()
    }

    @Deprecated("Use suspend function variant", replaceWith = ReplaceWith("rxMaybe { fetchContentBySuspend(id) }"))
    fun fetchContentBy(id: Long): Maybe<ContentItem> {
        // rxMaybe completes empty when the suspend call returns null. That is why the blockingGet
        // callers in this class receive null for unknown ids.
        return rxMaybe { fetchContentBySuspend(id) }
    }

    suspend fun fetchContentItemsBy(ids: LongArray): List<ContentItem> {
        // Reads only through contentDAO, with no remote fallback, unlike fetchContentBySuspend.
        return contentDAO.findContentItemsBy(ids)
    }

    fun fetchContentItemsByWithUpdates(ids: LongArray): Flow<List<ContentItem>> {
        // Same local-only source as fetchContentItemsBy, exposed as a Flow.
        return contentDAO.findContentItemsByWithUpdates(ids)
    }

    fun saveRoutine(macAddress: String, routine: RestoreRoutine): Single<RestoreRoutine> {
        // Returned as the API gives it; content items are not attached, unlike fetchRoutine.
        return hatchAPI.createRoutine(macAddress, routine)
    }

    /**
     * The API response list is passed through without fetchAlarmData enrichment or sorting.
     */
    fun saveNewAlarm(alarm: RestoreAlarm): Single<List<RestoreAlarm>> {
        return hatchAPI.createAlarm(alarm)
    }

    fun updateAlarms(alarms: List<RestoreAlarm>): Single<List<RestoreAlarm>> {
        // Enriched like fetchAlarms, but sorted with compareValues on time rather than with
        // RestoreAlarm.COMPARATOR.
        return hatchAPI.updateAlarms(alarms)
            .map { listOfAlarms ->
                listOfAlarms.map { alarm ->
                    fetchAlarmData(alarm).blockingGet()
                }.sortedWith { firstAlarm, secondAlarm ->
                    compareValues(firstAlarm.time, secondAlarm.time)
                }
            }
    }

    fun getDeviceDefaults(): Single<DeviceDefaults> {
        return hatchAPI.getDeviceDefaults()
    }

    fun getClockDefaults(): Single<Clock> {
        return hatchAPI.getClockDefaults()
    }

    /**
     * Fetches the default alarm and loads the content of its color and sound.
     */
    fun fetchDefaultAlarm(): Single<RestoreAlarm> =
        hatchAPI.fetchDefaultAlarm()
            .flatMap { alarm ->
                fetchAlarmData(alarm)
            }

    fun createDefaultRoutine(macAddress: String): Single<RestoreRoutine> =
        hatchAPI.createDefaultRoutine(macAddress)

    /**
     * All lookups happen while this call runs, before Single.just, so the returned Single only
     * carries an already built value. Color is resolved first, then sound, and an id with no
     * content leaves that contentItem null.
     */
    fun fetchAlarmData(alarm: RestoreAlarm) =
        alarm.copy(
            color = alarm.color.copy(
                contentItem = fetchContentBy(alarm.color.id).blockingGet()
            )
        ).copy(
            sound = alarm.sound.copy(
                contentItem = fetchContentBy(alarm.sound.id).blockingGet()
            )
        ).let {
            Single.just(it)
        }

    /**
     * Passing null contentTypes to updateContentCache makes every contains check false. As a
     * result only product is rewritten, and localColor, localSound and localWindDown keep their
     * old values.
     */
    private fun storeLibrariesIfNeeded(contentCache: ContentCache, contentLibraries: Triple<ContentLibrary, ContentLibrary, ContentLibrary>, preFetchImages: Boolean, product: HBProduct): CompletableSource {
        return if (!contentCache.isInvalidated()) {
            Completable.complete()
        } else {
            storeContentLibraries(contentLibraries, preFetchImages)
                .andThen(updateContentCache(contentCache, null, product))
        }
    }


    /**
     * Attempts to load matching ContentCache from local database, if no cache entry is available the remote
     * ContentCache will be fetched and the resulting values will be cached in the local database and returned.
     */
    private fun loadContentCache(product: HBProduct?, contentLibraries: Triple<ContentLibrary, ContentLibrary, ContentLibrary>): Single<Pair<ContentCache, Triple<ContentLibrary, ContentLibrary, ContentLibrary>>> {
        // A cache row that already exists is used as stored, without refreshing its remote fields
        // from the API. Only an absent row triggers fetchContentCache, which also saves it.
        return contentDAO.queryContentCacheBy(product?.id ?: "")
            .map { contentCache -> Pair(contentCache, contentLibraries) }
            .switchIfEmpty(
                fetchContentCache(product)
                    .map { contentCache -> Pair(contentCache, contentLibraries) }
            )
    }

    private fun fetchStepData(routine: RestoreRoutine): Single<RestoreRoutine> {
        // Filled in the same order as routine.steps, so step order is preserved.
        val steps = LinkedList<RestoreStep>()

        // Steps are handled one at a time, with two or three blocking lookups each.
        for (step in routine.steps) {
            val stepWithData = step.copy(
                color = step.color.copy(
                    contentItem = fetchContentBy(step.color.id).blockingGet()
                )
            ).copy(
                sound = step.sound.copy(
                    contentItem = fetchContentBy(step.sound.id).blockingGet()
                )
            )
            // With a mixId, the mix content is attached as well; with none, the step with only
            // color and sound is kept.
            val withMixData = step.mixId?.let {
                stepWithData.copy(
                    mixContentItem = fetchContentBy(it).blockingGet()
                )
            } ?: stepWithData
            steps.add(withMixData)
        }

        // Any exception from blockingGet is thrown before this point. Inside fetchRoutine's
        // flatMap it becomes the Single's error.
        return Single.just(routine.copy(
            steps = steps
        ))
    }

    /**
     * Attempts to load matching ContentCache from local database, if no cache entry is available the remote
     * ContentCache will be fetched and the resulting values will be cached in the local database and returned.
     */
    private fun loadContentCache(product: HBProduct?, contentLibrary: ContentLibrary): Single<Pair<ContentCache, ContentLibrary>> {
        // Single-library counterpart used by fetchContentLibraryBy, pairing the cache with the
        // library so the next stage can destructure both.
        return contentDAO.queryContentCacheBy(product?.id ?: "")
            .map { contentCache -> Pair(contentCache, contentLibrary) }
            .switchIfEmpty(
                fetchContentCache(product)
                    .map { contentCache -> Pair(contentCache, contentLibrary) }
            )
    }

    private fun storeContentLibraries(contentLibraries: Triple<ContentLibrary, ContentLibrary, ContentLibrary>, preFetchImages: Boolean): Completable {
        // flatMapCompletable subscribes to every library's store without waiting for the previous
        // one, so stores may overlap. It completes when all three finish and errors on the first
        // failure.
        return Observable.fromIterable(contentLibraries.toList())
            .flatMapCompletable { contentLibrary ->
                storeContentLibrary(contentLibrary, preFetchImages)
            }
    }

    private fun storeContentLibrary(contentLibrary: ContentLibrary, preFetchImages: Boolean): Completable {
        return rxCompletable {
            // Items are inserted before their series and tags, and the tag insert is awaited, so
            // completion means all three writes finished.
            contentDAO.insertContent(contentLibrary.contentItems)
            // And anything we know about series we need to insert
            contentLibrary.contentItems.forEach { item ->
                insertIfContentSeries(item)
            }
            // TODO - Create tags AND tags join tables that could be used to associate these
            // TODO with Routines, Steps, Plans, etc.
            contentDAO.insertTags(contentLibrary.tags).await()
            // Image fetches are started and not awaited, so the Completable can finish before any
            // image has downloaded.
            if (preFetchImages) {
                for (video in contentLibrary.contentItems) {
                    Picasso.get().load(video.imageUrl).fetch()
                }
            }
        }
    }

    /**
     * Searches for and inserts any related Content Series items
     */
    internal suspend fun insertIfContentSeries(contentItem: ContentItem) {
        // Read before the guards so the null-or-empty check below narrows the same value that is
        // then used.
        val series = contentItem.series
        // Only wind-down items whose extent is FINITE_SERIES and that have at least one series
        // entry are processed; every other item returns here.
        if (contentItem.type != Type.WIND_DOWN) return
        if (contentItem.extent != Extent.FINITE_SERIES) return
        if (series.isNullOrEmpty()) return

        // Explicit associate the parent ContentItem
        // TODO - Replace with sqlite 'many to many' (or at least one-to-many) relation
        contentItem.id.let { parentContentItemId ->
            series.forEach { contentSerieItem ->
                contentSerieItem.contentId = contentItem.id
                // Mutates the series objects held by contentItem in place, so the caller's item
                // sees the new contentId and parent links too.
                contentSerieItem.parentContentItem = contentItem
            }
            // The series is written keyed by the parent id. Each entry is then also stored as a
            // ContentItem of its own, so it can be found by id lookups.
            contentSeriesDAO.updateSeries(parentContentItemId, series)

            // initiate the insertion of a new contentItem for every item in the series
            contentDAO.insertContent(series.map { it.toContentItem() })
        }
    }

    /**
     * Example: with contentTypes [COLOR], localColor takes the cache's color while localSound and
     * localWindDown stay as they were. The product key is always rewritten from the argument.
     */
    private fun updateContentCache(contentCache: ContentCache, contentTypes: List<Type>?, product: HBProduct?): Completable {
        return contentDAO.insertContentCache(
            contentCache.copy(
                product = product?.id ?: "",
                localColor = if (contentTypes?.contains(Type.COLOR) == true) contentCache.color else contentCache.localColor,
                localSound = if (contentTypes?.contains(Type.SOUND) == true) contentCache.sound else contentCache.localSound,
                localWindDown = if (contentTypes?.contains(Type.WIND_DOWN) == true) contentCache.windDown else contentCache.localWindDown)
            )
    }

    /***************************************************************************************
     * Quizzing
     ***************************************************************************************/

    fun fetchRoutineQuiz(id: Long): Single<RoutineQuiz> {
        // Passed through from the API with no local caching.
        return hatchAPI.fetchRoutineQuiz(id)
    }

    suspend fun submitRoutineQuiz(routineQuizAnswers: RoutineQuizAnswers): QuizResponse {
        // Suspends on the API call directly; nothing is stored locally.
        return hatchAPI.submitRoutineQuiz(routineQuizAnswers)
    }

    suspend fun submitSleepQuiz(quizAnswers: RoutineQuizAnswers): Map<String, Any> {
        // The untyped map is returned exactly as the API provides it.
        return hatchAPI.submitSleepQuiz(quizAnswers)
    }

    /***************************************************************************************
     * suspends via coroutines
     ***************************************************************************************/

    suspend fun fetchRoutineWithContents(id: Long): RestoreRoutine {
        // Coroutine counterpart of fetchRoutine. Lookups here do not block a thread, and it does
        // not attach mixContentItem.
        val routine = hatchAPI.fetchRoutine(id).await()
        return loadRestoreRoutineContents(routine)
    }

    /***************************************************************************************
     * Internal methods
     ***************************************************************************************/

    private suspend fun loadRestoreRoutineContents(routine: RestoreRoutine): RestoreRoutine = coroutineScope {
        // Each step starts separate sound and color lookups plus a combining async, so the lookups
        // of all steps run concurrently within this scope. A failure cancels the rest and is
        // rethrown.
        val stepsWithContent = routine.steps.map { step ->
            val sound = step.sound
            val color = step.color

            val soundWithContent = async {
                // awaitSingleOrNull gives null for an id with no content, and that null is what
                // getWithContentItem receives.
                sound.getWithContentItem(fetchContentBy(sound.id).awaitSingleOrNull())
            }
            val colorWithContent = async {
                color.getWithContentItem(fetchContentBy(color.id).awaitSingleOrNull())
            }

            // Deferred wait as async
            async {
                val s = soundWithContent.await()
                val c = colorWithContent.await()
                step.copy(
                    color = c,
                    sound = s
                )
            }
        }
        // awaitAll returns results in the order of the Deferred list, so steps keep their original
        // order even though their lookups finish in any order.
        routine.copy(steps = stepsWithContent.awaitAll()) // Wait all parallel
    }
}
