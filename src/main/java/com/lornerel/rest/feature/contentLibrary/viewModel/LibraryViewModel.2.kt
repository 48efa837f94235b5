/*
 * Loads the content library for one device, narrows it by product, alarm filter, tags or alt tags,
 * and publishes the result as LiveData for a library screen. fetchContentLibraryBy fetches on a
 * background dispatcher and applies remote-config tag overrides. setupViewState then builds an
 * ordered tag-to-content map and writes it into one MutableStateFlow of ViewState. The selected
 * tag, curated lists and per-tag items are all derived from that flow, so switchTo only has to
 * change tagId. Every write to the flow goes through updateViewState, a compare-and-set loop that
 * needs each update to return a new copy.
 */
package com.lornerel.rest.feature.contentLibrary.viewModel

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import co.vallenor.rest.data.model.AltTag
import com.lornerel.lib.domain.entity.content.Content
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentTag
import com.lornerel.lib.domain.entity.content.RemoteConfigTag
import co.vallenor.rest.data.db.model.Tag
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.domain.model.content.ContentFilter
import com.lornerel.lib.domain.model.content.ContentLibrary
import com.lornerel.lib.domain.model.content.ProductGroup
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.content.getAltTagId
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.connectivity.DeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx2.await
import timber.log.Timber

/**
 * Bound through DeviceBoundViewModel to the device with the given MAC address; product reads that
 * device's product from deviceManager.
 */
class LibraryViewModel(
    macAddress: String,
    application: Application,
    devicesManager: HBDevicesManager,
    savedStateHandle: SavedStateHandle,
    private val repository: ContentRepository,
    private val configRepository: ConfigRepository,
    private val inAppPaymentsManager: HBInAppPaymentsManager,
    private val nightlightRepository: NightlightRepository
) : DeviceBoundViewModel<IoTNightlightDeviceManager<*>, NightlightDevice.State>(
    application,
    savedStateHandle,
    macAddress,
    devicesManager
) {
    /**
     * Last library handed to setupViewState, already carrying any remote-config tag overrides.
     */
    private var contentLibrary: ContentLibrary? = null
    /**
     * Replaced whole by each setupViewState call; getSelectedTagId searches these keys rather than
     * the view state.
     */
    private var contentLibraryMap = linkedMapOf<ContentTag, List<Content>>()
    private val viewState = MutableStateFlow(ViewState())

    /**
     * Resolves tagId to the matching key object of the current map, or null when no key has that
     * id; distinctUntilChanged stops re-emission when only other fields change.
     */
    private val selectedTag = viewState.mapLatest {
        it.contentItemsByTag.keys.firstOrNull { tag ->
            tag.id == it.tagId
        }
    }.distinctUntilChanged()

    /**
     * Emits only when the map itself changes, not on tag switches or loading flips.
     */
    val contentItemsByTag = viewState.mapLatest {
        it.contentItemsByTag
    }.distinctUntilChanged().asSafeLiveData()

    // Curated lists are only exposed while tag 45 is selected
    val forYouTagCuratedTagList = combine(
        viewState,
        selectedTag.filterNotNull()
    ) { viewState, selectedTag ->
        selectedTag.takeIf { it.id == 45L }?.let { viewState.curatedTagList }
    }.filterNotNull().distinctUntilChanged().asSafeLiveData()

    /**
     * Emits the selected tag paired with its list; states where the map has no entry for that tag
     * are dropped by filterNotNull.
     */
    val contentItemsForCurrentTag = combine(
        viewState,
        selectedTag.filterNotNull()
    ) { viewState, selectedTag -> viewState.contentItemsByTag[selectedTag]?.let { selectedTag to it } }
        .filterNotNull()
        .distinctUntilChanged().asSafeLiveData()

    /**
     * Purchase state is passed straight through from the payments manager.
     */
    val purchaserInfoLiveData = inAppPaymentsManager.purchaserInfoStateFlow.asSafeLiveData()

    private val currentViewState get() = viewState.value

    val product: HBProduct
        get() = deviceManager.device.product

    /**
     * Reads, transforms and tries compareAndSet; if another coroutine replaced the value in
     * between, the CAS fails and update reruns on the newer state, so update may run several times
     * and must only build a copy.
     */
    private inline fun updateViewState(update: (viewState: ViewState) -> ViewState) {
        while (true) {
            val current = viewState.value
            val updatedViewState = update(current)
            // A returned same instance is rejected; each update must come back as a copy of the
            // current state.
            require(updatedViewState !== current) { "updateBlock function must return a copy" }
            if (viewState.compareAndSet(current, updatedViewState)) return
        }
    }

    fun fetchContentLibraryBy(
        macAddress: String,
        contentTypes: List<Type>,
        contentFilter: ContentFilter = ContentFilter.NONE,
        product: HBProduct,
        libraryVersion: LocalDate? = null,
        filterByAltTags: Boolean = false
    ) {
        // Product loading runs in its own coroutine and neither blocks nor cancels the library
        // fetch.
        viewModelScope.launchSafe { inAppPaymentsManager.loadProducts(product).await() }
        // Fetching and mapping run on Dispatchers.Default; any failure inside runCatching lands in
        // onFailure.
        viewModelScope.launchSafe(Dispatchers.Default) {
            runCatching {
                // An initial tag comes only in alt-tag mode on REST_MINI or a riot product, from
                // the device's phase; otherwise it is null.
                val initialTagId = if (filterByAltTags && (product == HBProduct.REST_MINI || product.isRiot)) {
                    // Keep only for riot/mini
                    nightlightRepository.getLorvoTix(macAddress)?.phase?.getAltTagId()
                } else {
                    null
                }
                // Loading is flagged only after the initial tag lookup has finished.
                updateViewState { it.copy(isLoading = true) }

                val contentLibrary = repository.fetchContentLibraryBy(
                    contentTypes,
                    product,
                    markAsOld = true,
                    libraryVersion
                ).await().let {
                    // Remote-config names are applied before filtering, so the map keys carry the
                    // overridden names.
                    updateContentLibraryTagsIfNeeded(it)
                }

                setupViewState(
                    filterByAltTags,
                    contentLibrary,
                    product,
                    contentFilter,
                    initialTagId
                )
            }.onSuccess {
                Timber.d("Successfully loaded and mapped content library")
            }.onFailure { throwable ->
                updateViewState { it.copy(isLoading = false) }
                // Cancellation still resets isLoading but is not logged as an error.
                if (throwable !is CancellationException) {
                    Timber.e(throwable, "Error loading content library")
                }
            }
        }
    }

    fun switchTo(tagId: Long) {
        updateViewState {
            it.copy(tagId = tagId)
        }
    }

    /**
     * Picks the first map key whose id equals the item's first tagId or first altTagId, else the
     * current tagId; for tagIds [12, 30] only 12 is checked, and a null item or no match returns
     * the current tagId.
     */
    fun getSelectedTagId(selectedContentItem: ContentItem?): Long? =
        selectedContentItem?.let { selectedItem ->
            contentLibraryMap.keys.firstOrNull { tag ->
                selectedItem.tagIds.firstOrNull() == tag.id || selectedItem.altTagIds.firstOrNull() == tag.id
            }?.id ?: currentViewState.tagId
        } ?: currentViewState.tagId


    /**
     *  Filter out the content to display
     */
    private fun setupViewState(
        filterByAltTags: Boolean,
        contentLibrary: ContentLibrary,
        product: HBProduct,
        contentFilter: ContentFilter = ContentFilter.NONE,
        initialTagId: Long? = null
    ) {
        // A fresh map is built so tags from an earlier fetch cannot survive into this one.
        val contentLibraryMap = linkedMapOf<ContentTag, List<Content>>()
        // Stored before filtering, so it is set even when every tag later turns out empty.
        this.contentLibrary = contentLibrary
        // Sort tags by `display_order`
        val tags = contentLibrary.tags.filter {
            // ALARMS_ONLY_FALSE keeps non-alarm tags, ALARMS_ONLY_TRUE keeps alarm tags, any other
            // value keeps all.
            when (contentFilter) {
                ContentFilter.ALARMS_ONLY_FALSE -> it.alarmOnly.not()
                ContentFilter.ALARMS_ONLY_TRUE -> it.alarmOnly
                else -> true
            }
        }.sortedBy { it.displayOrder }
        val altTags = contentLibrary.altTags.sortedBy { it.displayOrder }

        // In alt-tag mode each alt tag is a key whose value lists the tags with matching content;
        // an alt tag with no content still becomes a key with an empty list.
        if (filterByAltTags) {
            altTags.forEach { altTag ->
                contentLibraryMap[altTag] = tags.mapNotNull { tag ->
                    filter(
                        contentLibrary.contentItems,
                        contentLibrary.productGroups,
                        product,
                        tag,
                        altTag
                    ).takeIf { it.isNotEmpty() }?.let {
                        CuratedContentItems(
                            contentTag = tag,
                            contentList = it
                        )
                    }
                }
            }
        } else {
            // In plain mode a tag with no matching content is left out of the map entirely.
            tags.forEach { tag ->
                filter(
                    contentLibrary.contentItems,
                    contentLibrary.productGroups,
                    product,
                    tag
                ).takeIf { it.isNotEmpty() }?.let {
                    contentLibraryMap[tag] = it
                }
            }
        }

        // Precedence: the current tag is kept if it is still a key of the map, then
        // initialTagId, then the first map key. If tag 7 was removed and initialTagId is null, the
        // first key is selected.
        val selectedTagId = currentViewState.tagId?.takeIf { tagId ->
            contentLibraryMap.keys.any { it.id == tagId }
        } ?: initialTagId ?: contentLibraryMap.keys.firstOrNull()?.id
        // Published before the state update so getSelectedTagId sees the same keys as the new view
        // state.
        this.contentLibraryMap = contentLibraryMap

        // Loading is cleared and selection, curated lists and map are written in one update, so
        // collectors never see them out of step.
        updateViewState {
            it.copy(
                tagId = selectedTagId,
                isLoading = false,
                curatedTagList = getCuratedTagsMap(contentLibraryMap),
                contentItemsByTag = contentLibraryMap
            )
        }
    }

    /**
     * Keeps items in the product's group that are not hidden and belong to altTag and tag when
     * given; a null tag or altTag skips that check, and the result is sorted by displayOrder.
     */
    private fun filter(
        contentItems: List<ContentItem>,
        productGroups: List<ProductGroup>,
        product: HBProduct,
        tag: Tag? = null,
        altTag: AltTag? = null
    ): List<ContentItem> {
        // Filter out [ProductGroup] only contains current [HBProduct]
        val productGroup = productGroups.firstOrNull { it.productGroup == product }

        return productGroup?.let { group ->
            contentItems.filter {
                it.id in group.contentIds && it.isHidden.not()
            }.filter { contentItem ->
                altTag?.let {
                    contentItem.altTagIds.contains(it.id)
                } ?: true
            }.filter { contentItem ->
                tag?.let {
                    contentItem.tagIds.contains(it.id)
                } ?: true
            }.sortedBy { it.displayOrder }
        } ?: run {
            // With no group for the product every call returns empty, so plain mode ends with an
            // empty map and no selected tag unless initialTagId is set.
            Timber.w("Unable to filter product: $product")
            emptyList()
        }
    }

    /**
     * Update [ContentLibrary] tags if remote config contains [ConfigRepository.tagNames]
     */
    @VisibleForTesting
    internal fun updateContentLibraryTagsIfNeeded(contentLibrary: ContentLibrary): ContentLibrary {
        // When remote config has no tag names the library is returned unchanged.
        return configRepository.tagNames?.let { remoteConfigTags: List<RemoteConfigTag> ->
            Timber.d("Remote Config tags found, overriding tags info...")
            contentLibrary.copy(tags = updateTagsWith(remoteConfigTags, contentLibrary))
        } ?: contentLibrary
    }

    private fun updateTagsWith(
        remoteConfigTags: List<RemoteConfigTag>,
        contentLibrary: ContentLibrary
    ): List<Tag> {
        // Only altName and altDesc are replaced; tags absent from remote config are kept as is,
        // and for duplicate tagIds the first config entry wins.
        return contentLibrary.tags.toMutableList().map { tag ->
            remoteConfigTags.firstOrNull { rmTag ->
                rmTag.tagId == tag.id
            }?.let { rmTag ->
                tag.copy(altName = rmTag.altName, altDesc = rmTag.altDesc)
            } ?: tag
        }
    }

    /**
     * Returns null when no curated ids are configured; otherwise keeps only curated keys, keeps
     * only ContentItem entries and caps each list, so 8 items become the first 5.
     */
    private fun getCuratedTagsMap(contentLibraryMap: Map<ContentTag, List<Content>>): Map<ContentTag, List<ContentItem>>? {
        return configRepository.curatedListTagIds?.let { curatedIds ->
            contentLibraryMap.filterKeys {
                it.id in curatedIds
            }.mapValues {
                it.value.filterIsInstance<ContentItem>().take(MAX_CONTENT_ITEMS_PER_CURATED_TAG)
            }
        }
    }

    /**
     * Immutable snapshot; every change goes through copy in updateViewState.
     */
    data class ViewState(
        val tagId: Long? = null,
        val isLoading: Boolean = false,
        val curatedTagList: Map<ContentTag, List<ContentItem>>? = null,
        val contentItemsByTag: Map<ContentTag, List<Content>> = emptyMap()
    )

    companion object {
        /**
         * Upper bound applied per curated tag in getCuratedTagsMap.
         */
        private const val MAX_CONTENT_ITEMS_PER_CURATED_TAG = 5
    }
}
