/*
 * Loads a content library for a device's product, groups its items by tag and exposes the groups
 * and the current selection as LiveData. fetchContentLibraryBy runs on an IO coroutine: it can
 * resolve a starting alt tag id from the device's premium info, fetches the library, relabels tags
 * from remote config, then hands off to updateContentLibrary. That method filters and sorts the
 * items into a map and writes one ViewState into stateFlow. Every tag-related LiveData is derived
 * from stateFlow, so selectTag only has to change tagId. idlingResource counts a load as in flight
 * from start to finish.
 */
package app.contentlibrary.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceRepository
import app.content.CuratedContentItems
import app.core.asLiveData
import app.device.connectivity2.DeviceViewModel
import app.logging.Logger
import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.AltTag
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.ContentLibrary
import co.vallenor.rest.domain.model.Marker
import co.vallenor.rest.domain.model.Named
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.ProductGroup
import co.vallenor.rest.domain.usesLorvoTix
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import extensions.toAltTag
import extensions.toTag
import api.mapping.InterruptionFilter
import api.mapping.toAltTagId
import app.routine4.IoTDevice
import paywall2.GetSubscriberInfoWithOffering
import idling.IdleLock
import co.vallenor.util.extensions.rethrowCancellation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.toKotlinLocalDate
import java.time.LocalDate
import java.util.concurrent.CancellationException

/**
 * The device's macAddress and deviceManager go to the DeviceViewModel base. The repositories and
 * idling lock are kept for loading.
 */
class LibraryViewModel(
    ioTDevice: IoTDevice,
    application: Application,
    deviceManager: NightlightDeviceManager<*>,
    getCustomerInfo: GetSubscriberInfoWithOffering,
    private val contentRepository: ContentLibraryRepository,
    private val configRepository: AppPreferences,
    private val nightlightRepository: DeviceRepository,
    private val idlingResource: IdleLock,
) : DeviceViewModel<NightlightDeviceManager<*>, NightlightDeviceState>(
    application,
    ioTDevice.macAddress,
    deviceManager,
) {

    /**
     * One immutable snapshot of the screen. tagId may name an id that is not a key of
     * contentItemsByTag, and curatedTagList stays null while no curated list ids are configured.
     */
    data class ViewState(
        val tagId: Long? = null,
        val isLoading: Boolean = false,
        val curatedTagList: Map<ContentItem3, List<Preset2>>? = null,
        val contentItemsByTag: Map<ContentItem3, List<Marker>> = emptyMap()
    )

    private var contentLibrary: ContentLibrary? = null
    /**
     * Every change goes through update with copy. Field changes made from the IO load and from
     * selectTag on the caller's thread therefore do not overwrite each other.
     */
    private val stateFlow = MutableStateFlow(ViewState())

    val currentProduct: Product get() = deviceScope.config

    /**
     * Turns tagId into the matching key object, or null when that id is not a key.
     * distinctUntilChanged passes a value on only when the resolved key changes, not on every
     * state change.
     */
    private val selectedTag =
        stateFlow.map { state ->
            state.contentItemsByTag.keys.firstOrNull { tag ->
                tag.id == state.tagId
            }
        }.distinctUntilChanged()

    /**
     * stateFlow is combined in as well, so new markers for the same tag still emit. When the
     * selected tag has no entry, or resolves to null, nothing is emitted and the LiveData keeps
     * its last pair.
     */
    val contentItemsForCurrentTag: LiveData<Pair<ContentItem3, List<Marker>>> =
        combine(stateFlow, selectedTag.filterNotNull()) { state, tag ->
            state.contentItemsByTag[tag]?.let { markers ->
                tag to markers
            }
        }.filterNotNull().distinctUntilChanged().asLiveData()

    val contentItemsByTag =
        stateFlow.map { state ->
            state.contentItemsByTag
        }.distinctUntilChanged().asLiveData()

    /**
     * Nothing is emitted while another tag is selected or curatedTagList is null. Observers
     * therefore keep the last curated map they received.
     */
    val forYouTagCuratedTagList =
        combine(stateFlow, selectedTag.filterNotNull()) { state, tag ->
            // Curated items are only shown for the "For You" tag (id 45)
            if (tag.id == 45L) {
                state.curatedTagList
            } else null
        }.filterNotNull().distinctUntilChanged().asLiveData()

    val currentProductState =
        getCustomerInfo.subscriberInfoAsStream.asLiveData()

    /**
     * No result is returned; the outcome lands in stateFlow. Each call starts its own coroutine,
     * so overlapping calls both write state and the one that finishes last wins.
     */
    fun fetchContentLibraryBy(
        macAddress: String,
        contentTypes: List<Preset2.PresetType>,
        alarmCategoryType: InterruptionFilter?,
        product: Product,
        birthdate: LocalDate?,
        shouldSegmentByAltTags: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                // The increment comes before any work, and the decrement in finally runs on
                // success, failure or cancellation, which keeps the counter balanced.
                idlingResource.increment()
                runCatching {
                    // The value stays null unless segmentation is requested and the product
                    // qualifies. Missing premium info or phase also gives null, and then selection
                    // falls back to the first key.
                    val altTagId = if (shouldSegmentByAltTags && product.usesLorvoTix()) {
                        nightlightRepository.getDevicePremiumInfo(macAddress)?.phase?.toAltTagId()
                    } else null

                    // isLoading becomes true only after the premium-info lookup, so it is still
                    // false while that lookup runs.
                    stateFlow.update { it.copy(isLoading = true) }

                    // birthdate is converted to a kotlinx LocalDate and sent as
                    // deviceLibraryVersion; a null birthdate sends null.
                    val contentLibrary = contentRepository.fetchContentLibraryBy(
                        contentTypes = contentTypes,
                        product = product,
                        deviceLibraryVersion = birthdate?.toKotlinLocalDate()
                    )

                    // Remote-config labels are applied before grouping, so the map keys already
                    // carry the overridden text.
                    updateContentLibrary(
                        filterByAltTags = shouldSegmentByAltTags,
                        product = product,
                        contentLibrary = applyRemoteConfigTags(contentLibrary),
                        contentFilter = alarmCategoryType,
                        initialSelectedTag = altTagId
                    )
                }.rethrowCancellation()
            } finally {
                idlingResource.decrement()
            }

            // Logging happens after the idling counter is released. Cancellation is kept out of
            // the error log.
            result
                .onSuccess { Logger.log("Successfully loaded and mapped content library") }
                .onFailure { e ->
                    if (e !is CancellationException) {
                        Logger.log(e) { "Error loading content library" }
                    }
                }
        }
    }

    /**
     * Only the first stepId and the first tagId of the item are compared against the map's key
     * ids. Example: stepIds [7, 3], tagIds [12], keys 3 and 12 gives 12, because 7 matches no key
     * and 3 is never checked. A null item, or no match, returns the current tagId.
     */
    fun findSelectedTagId(selectedContentItem: Preset2?): Long? {
        return if (selectedContentItem == null) {
            stateFlow.value.tagId
        } else {
            stateFlow.value.contentItemsByTag.keys.firstOrNull { tag ->
                selectedContentItem.stepIds.firstOrNull() == tag.id
                        || selectedContentItem.tagIds.firstOrNull() == tag.id
            }?.id ?: stateFlow.value.tagId
        }
    }

    /**
     * Any id is accepted. An id that is not a key makes selectedTag null, so the per-tag streams
     * keep their previous values until a load picks a valid key.
     */
    fun selectTag(tagId: Long) {
        stateFlow.update {
            it.copy(tagId = tagId)
        }
    }

    private fun updateContentLibrary(
        filterByAltTags: Boolean,
        product: Product,
        contentLibrary: ContentLibrary,
        contentFilter: InterruptionFilter?,
        initialSelectedTag: Long?
    ) {
        val tagContentItems = mutableMapOf<ContentItem3, List<Marker>>()
        this.contentLibrary = contentLibrary

        // ALARMS_ONLY_FALSE keeps non-favorite tags, ALARMS_ONLY_TRUE keeps favorites, and any
        // other value, including null, keeps all. The result is sorted by ascending duration.
        val sortedTags = contentLibrary.tags.filter { tag ->
            when (contentFilter) {
                InterruptionFilter.ALARMS_ONLY_FALSE -> !tag.isFavorite
                InterruptionFilter.ALARMS_ONLY_TRUE -> tag.isFavorite
                else -> true
            }
        }.sortedWith(compareBy { tag -> tag.duration })

        // Alt tags are sorted the same way but are not filtered by contentFilter.
        val altTags = contentLibrary.altTags.sortedWith(compareBy { tag -> tag.duration })

        // In alt-tag mode the keys are alt tags and each value holds one CuratedContentItems per
        // tag that has items. Every alt tag gets a key, even when its list ends up empty.
        if (filterByAltTags) {
            altTags.forEach { altTag ->
                tagContentItems[altTag] = sortedTags.mapNotNull { tag ->
                    val contentItems = filterContentItems(
                        contentLibrary.allItems,
                        contentLibrary.productGroups,
                        product,
                        tag.toTag(),
                        altTag.toAltTag()
                    )
                    if (contentItems.isEmpty()) {
                        null
                    } else {
                        CuratedContentItems(tag, contentItems = contentItems)
                    }
                }
            }
        } else {
            sortedTags.mapNotNull { tag ->
                tag to filterContentItems(
                    contentLibrary.allItems,
                    contentLibrary.productGroups,
                    product,
                    tag.toTag()
                )
            }.forEach {
                // In tag mode a tag whose filtered list is empty is left out, so every key here
                // has at least one item.
                if (it.second.isNotEmpty()) {
                    tagContentItems[it.first] = it.second
                }
            }
        }

        // The current id is kept only while it is still a key of the map. Otherwise the first key
        // matching initialSelectedTag is chosen, then the first key, then null when the map is
        // empty.
        val selectedTag = if (stateFlow.value.tagId != null && tagContentItems.keys.any { it.id == stateFlow.value.tagId }) {
            stateFlow.value.tagId
        } else (tagContentItems.keys.firstOrNull { tag -> initialSelectedTag?.let { tag.id == it } == true }
            ?: tagContentItems.keys.firstOrNull())?.id

        // The map, the selection and the loading flag are written in one update. Observers never
        // see the new map together with a stale tagId.
        stateFlow.update {
            it.copy(
                tagId = selectedTag,
                isLoading = false,
                curatedTagList = mapCuratedTags(tagContentItems),
                contentItemsByTag = tagContentItems
            )
        }
    }

    /**
     * Any non-null abTagNames triggers the override and the log, even an empty list; in that case
     * every tag is only converted with toTag.
     */
    private fun applyRemoteConfigTags(contentLibrary: ContentLibrary): ContentLibrary {
        val remoteConfigTags = configRepository.abTagNames
        return if (remoteConfigTags != null) {
            Logger.log("Remote Config tags found, overriding tags info...")
            contentLibrary.copy(tags = buildTagsFromRemoteConfig(remoteConfigTags, contentLibrary))
        } else contentLibrary
    }

    /**
     * Library tag order is kept. When config holds duplicate ids, the first entry wins, and its
     * label and name become text and detail.
     */
    private fun buildTagsFromRemoteConfig(
        remoteConfigTags: List<Named>,
        contentLibrary: ContentLibrary,
    ): List<Tag> = contentLibrary.tags.map { tag ->
        remoteConfigTags
            .firstOrNull { configTag -> configTag.id == tag.id }
            ?.let { configTag ->
                tag.toTag().copy(
                    text = configTag.label,
                    detail = configTag.name
                )
            } ?: tag.toTag()
    }

    private fun mapCuratedTags(
        contentLibraryMap: Map<ContentItem3, List<Marker>>,
    ): Map<ContentItem3, List<Preset2>>? {
        // With no curated list ids, curatedTagList is null and forYouTagCuratedTagList emits nothing.
        // Each curated tag keeps at most its first 5 Preset2 items, and other Marker types are
        // dropped.
        val curatedListIds = configRepository.curatedListIds ?: return null
        // filterKeys keeps the input map's order, so curated groups appear in the same order as
        // contentItemsByTag.
        return contentLibraryMap
            .filterKeys { curatedListIds.contains(it.id) }
            .mapValues { (_, v) -> v
                .filterIsInstance<Preset2>().take(5) }
    }

    /**
     * The first product group whose productGroup equals product decides membership. An item passes
     * when its id is in that group, it is not looping, its tagIds contain altTag's id and its
     * stepIds contain tag's id; a null tag or altTag skips that check. The result is sorted by
     * ascending level. Example: levels 3, 1, 2 come out as 1, 2, 3.
     */
    private fun filterContentItems(
        contentItems: List<Preset2>,
        productGroups: List<ProductGroup>,
        product: Product,
        tag: Tag? = null,
        altTag: AltTag? = null,
    ): List<Preset2> {
        val productGroup = productGroups.firstOrNull { group -> group.productGroup == product }
        // With no group for the product, every tag gets an empty list. Tag mode then drops every
        // key, and alt-tag mode keeps each alt tag with an empty list.
        return if (productGroup == null) {
            Logger.logWarning { "Unable to filter product: $product" }
            emptyList()
        } else {
            contentItems
                .filter { item ->
                    productGroup.contentIds.contains(item.id) && !item.isLooping
                }
                .filter { item ->
                    if (altTag != null) {
                        item.tagIds.contains(altTag.id)
                    } else true
                }
                .filter { item ->
                    if (tag != null) {
                        item.stepIds.contains(tag.id)
                    } else true
                }
                .sortedWith(compareBy { item -> item.level })
        }
    }

    companion object
}
