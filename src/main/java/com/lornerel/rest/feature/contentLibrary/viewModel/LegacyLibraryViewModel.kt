package com.lornerel.rest.feature.contentLibrary.viewModel

import extensions.toTag
import android.app.Application
import androidx.lifecycle.viewModelScope
import idling.IdleLock
import ci.ContentItemEntryImpl
import co.vallenor.rest.data.api.model.ContentFilter
import co.vallenor.rest.data.api.model.ContentLibraryMapper
import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.AltTag
import co.vallenor.rest.data.model.toAltTag
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.model.ActionButton
import co.vallenor.rest.domain.model.ContentItemEntry
import co.vallenor.rest.domain.model.ContentLibrary
import co.vallenor.rest.domain.model.IContentItem
import co.vallenor.rest.domain.model.ProductGroup
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.NightlightRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfoWithOffering
import co.vallenor.util.extensions.processResult
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.rest.connectivity.DeviceViewModel
import com.lornerel.rest.util.toLiveData
import com.lornerel.lib.domain.model.iot.IoTDevice
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.datetime.toKotlinLocalDate
import logging.Logger

class LegacyLibraryViewModel(
    ioTDevice: IoTDevice,
    application: Application,
    deviceManager: IoTNightlightDeviceManager<*>,
    getCustomerInfo: GetSubscriberInfoWithOffering,
    private val contentRepository: ContentRepository,
    private val nightlightRepository: NightlightRepository,
    private val idlingResource: IdleLock?
) : DeviceViewModel<IoTNightlightDeviceManager<*>, NightlightDeviceState>(
    application = application,
    macAddress = ioTDevice.macAddress,
    deviceManager = deviceManager
) {
    private var contentLibrary: ContentLibrary? = null
    /**
     * Insertion order is kept, so keys stay in the displayOrder in which rebuildLibrary adds them.
     */
    private val tagItems: LinkedHashMap<ActionButton, List<ContentItemEntry>> =
        linkedMapOf()

    private val _viewState = MutableStateFlow(ViewState())

    /**
     * This is null when tagId is null or matches no key in contentItemsByTag.
     */
    private val selectedTag = _viewState
        .mapLatest { viewState ->
            viewState.contentItemsByTag.keys.firstOrNull { key -> key.id == viewState.tagId }
        }
        .distinctUntilChanged()

    /**
     * The supported tags and their associated [IContentItem]s.
     */
    val contentItemsByTag = _viewState.mapLatest { it.contentItemsByTag }
        .distinctUntilChanged()
        .toLiveData()

    // The curated list is only shown while the "For You" tag is selected.
    val forYouTagCuratedTagList = _viewState
        .combine(selectedTag.filterNotNull()) { viewState, actionButton ->
            val curatedTagsList = if (actionButton.id == TAG_ID_FOR_YOU) {
                viewState.curatedTagList
            } else null

            curatedTagsList
        }
        .filterNotNull()
        .distinctUntilChanged()
        .toLiveData()

    /**
     * The selected tag and the associated [IContentItem]s.
     */
    val contentItemsForCurrentTag = _viewState
        .combine(selectedTag.filterNotNull()) { viewState, actionButton ->
            viewState.contentItemsByTag[actionButton]?.let { contentItems ->
                actionButton to contentItems
            }
        }
        .filterNotNull()
        .distinctUntilChanged()
        .toLiveData()

    val subscriberInfo = getCustomerInfo.subscriberInfoFlow.toLiveData()

    /**
     * Loads the content library and maps it into the view state.
     * The currently selected tag is kept if it is still part of the new library.
     * @param macAddress The MAC address of the device, used to look up its phase info.
     * @param contentTypes The [IContentItem.Type]s of the content library.
     * @param contentFilter The [ContentFilter] of the content library.
     * @param product The product the content library is loaded for.
     * @param libraryVersion The version of the content library to fetch.
     * @param filterByAltTags true if should filter content items by alt tags.
     */
    fun fetchContentLibraryBy(
        macAddress: String,
        contentTypes: List<IContentItem.Type>,
        contentFilter: ContentFilter?,
        product: HBProduct,
        libraryVersion: LocalDate?,
        filterByAltTags: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The idle lock is incremented before the work and decremented in finally, so it stays
            // balanced on success, failure and cancellation alike.
            val result = try {
                idlingResource?.increment()
                runCatching {
                    var defaultTagId: Long? = null

                    // The default tag comes from the device phase only when alt-tag filtering is
                    // on and the product supports the library. Otherwise it stays null, and the
                    // fallback is the first key.
                    if (filterByAltTags && ProductSupport.supportsContentLibrary(product)) {
                        defaultTagId = nightlightRepository.getLorvoTixInfo(macAddress)
                            ?.phase
                            ?.let {
                                ContentLibraryMapper.toTagId(
                                    it
                                ).toLong()
                            }
                    }
                    val loadingState = _viewState.value.copy(isLoading = true)
                    require(loadingState !== _viewState.value) { "updateBlock function must return a copy" }
                    // MutableStateFlow compares states with equals, so a state equal to the
                    // current one emits nothing downstream.
                    _viewState.value = loadingState
                    contentRepository.loadContentLibrary(
                        contentTypes,
                        product,
                        libraryVersion?.toKotlinLocalDate()
                    ).let { newContentLibrary ->
                        rebuildLibrary(
                            filterByAltTags,
                            newContentLibrary,
                            product,
                            contentFilter,
                            defaultTagId
                        )
                    }
                }.processResult()
            } finally {
                idlingResource?.decrement()
            }
            result.onSuccess {
                Logger.d("Successfully loaded and mapped content library")
            }.onFailure {
                // Coroutine cancellation, for example when the view model is cleared, also ends up
                // as a failure here. It is not logged as an error.
                if (it !is CancellationException) {
                    Logger.e(it) { "Error loading content library" }
                }
            }
        }
    }

    val product: HBProduct
        get() = deviceManager.device.product

    /**
     * @return tag id that the given contentItem is a part of, otherwise the current tagId.
     */
    fun getTagIdForContentItem(selectedContentItem: IContentItem?): Long? {
        // With no item, the current selection is returned unchanged, which may be null.
        return if (selectedContentItem == null) {
            _viewState.value.tagId
        } else {
            val tagId = selectedContentItem
                .tagIds
                .firstOrNull()
            val altTagId = selectedContentItem
                .altTagIds
                .firstOrNull()
            // Only the first tag id and the first alt tag id of the item are considered. The first
            // key matching either one wins.
            val tag = synchronized(tagItems) {
                tagItems
                    .keys
                    .firstOrNull { it.id == tagId || it.id == altTagId }
            }

            tag?.id ?: _viewState.value.tagId
        }
    }

    /**
     * Selects the tag with the given [tagId].
     * @param tagId The id of the tag to select.
     */
    fun selectTag(tagId: Long) {
        val newState = _viewState.value.copy(tagId = tagId)
        require(newState !== _viewState.value) { "updateBlock function must return a copy" }
        // Selecting the tag that is already selected yields an equal state and emits nothing. An
        // id that matches no key makes selectedTag null, which the filterNotNull calls downstream
        // drop.
        _viewState.value = newState
    }

    /**
     * Filters content items based on the device's product, optional tag, and optional alt tag.
     *
     * @param contentItems A list of all possible content items.
     * @param productGroups A list of product groups defining valid content IDs for each device.
     * @param product The device's product type to determine which content items apply.
     * @param tag An optional tag to filter content items (can be null).
     * @param altTag An optional alternative tag to filter content items (can be null).
     * @return A filtered list of content items relevant to the given product and requested filters.
     */
    private fun filterContentItems(
        contentItems: List<IContentItem>,
        productGroups: List<ProductGroup>,
        product: HBProduct,
        tag: Tag? = null,
        altTag: AltTag? = null
    ): List<IContentItem> {
        val productGroup = productGroups.firstOrNull { it.product == product }

        return if (productGroup != null) {
            // Hidden items are always excluded. A null tag or altTag skips that filter.
            contentItems.filter { productGroup.contentIds.contains(it.id) && !it.isHidden }
                .filter { altTag == null || it.altTagIds.contains(altTag.id) }
                .filter { tag == null || it.tagIds.contains(tag.id) }
                .sortedBy { it.displayOrder }
        } else {
            // A product with no product group gets no items at all, so every tag for it is
            // dropped.
            Logger.w { "Unable to filter product: $product" }
            emptyList()
        }
    }

    private fun selectCuratedItems(
        contentLibraryMap: Map<ActionButton, List<ContentItemEntry>>
    ): Map<ActionButton, List<IContentItem>> {
        val curatedTagIds =
            listOf(CURATED_TAG_ID1, CURATED_TAG_ID2, CURATED_TAG_ID3, CURATED_TAG_ID4, CURATED_TAG_ID5)
        // Only the five fixed curated tag ids are kept. Each keeps at most its first 5 entries
        // that are IContentItem, and other entries are dropped.
        return contentLibraryMap.filterKeys { actionButton ->
            actionButton.id in curatedTagIds
        }.mapValues { (_, items) ->
            items.filterIsInstance(IContentItem::class.java).take(5)
        }
    }

    /**
     * Filters and groups the content items by tag based on the given [contentFilter] and [product].
     */
    private fun rebuildLibrary(
        filterByAltTags: Boolean,
        contentLibrary: ContentLibrary,
        product: HBProduct,
        contentFilter: ContentFilter?,
        initialSelectedTag: Long?
    ) = synchronized(tagItems) {
        tagItems.clear()
        this.contentLibrary = contentLibrary

        val supportedTags = contentLibrary.tags
            .filter {
                when (contentFilter) {
                    ContentFilter.ALARMS_ONLY_FALSE -> !it.isAlarmTag()
                    ContentFilter.ALARMS_ONLY_TRUE -> it.isAlarmTag()
                    else -> true
                }
            }
            .sortedBy { it.displayOrder }

        val supportedAltTags = contentLibrary.altTags
            .sortedBy { it.displayOrder }

        // With alt tags, each key is an alt tag mapped to one entry per tag that has items. An alt
        // tag is kept even when its list is empty. Without alt tags, keys are plain tags, and only
        // tags with items are kept.
        if (filterByAltTags) {
            supportedAltTags.forEach { altTag ->
                val supportedMap = mutableListOf<ContentItemEntry>()

                supportedTags.map { tag ->
                    val filtered = filterContentItems(
                        contentLibrary.contentItems,
                        contentLibrary.productGroups,
                        product,
                        tag.toTag(),
                        altTag.toAltTag()
                    )

                    if (filtered.isNotEmpty()) {
                        supportedMap.add(
                            ContentItemEntryImpl(tag, contentItems = filtered)
                        )
                    }
                }

                tagItems[altTag] = supportedMap
            }
        } else {
            supportedTags.forEach { tag ->
                val filtered = filterContentItems(
                    contentLibrary.contentItems,
                    contentLibrary.productGroups,
                    product,
                    tag.toTag()
                )

                if (filtered.isNotEmpty()) {
                    tagItems[tag] = filtered
                }
            }
        }

        // Selection priority: keep the current tag if it is still a key in tagItems. Otherwise
        // use initialSelectedTag if it is a key in tagItems, then the first key.
        // The result is null when the library produced no keys.
        val tagId = _viewState
            .value
            .tagId
            ?.takeIf {
                tagItems.keys.any { key -> key.id == it }
            }
            ?: initialSelectedTag?.let { tag ->
                tagItems.keys.firstOrNull { it.id == tag }?.id
            } ?: tagItems.keys.firstOrNull()?.id

        val newState = _viewState.value.copy(
            tagId = tagId,
            isLoading = false,
            curatedTagList = selectCuratedItems(tagItems),
            contentItemsByTag = LinkedHashMap(tagItems)
        )
        require(newState !== _viewState.value) { "updateBlock function must return a copy" }
        _viewState.value = newState
    }

    data class ViewState(
        val tagId: Long? = null,
        val isLoading: Boolean = false,
        val curatedTagList: Map<ActionButton, List<IContentItem>>? = null,
        val contentItemsByTag: Map<ActionButton, List<ContentItemEntry>> = emptyMap()
    )

    companion object {
        private const val TAG_ID_FOR_YOU = 45L
        private const val CURATED_TAG_ID1 = 25L
        private const val CURATED_TAG_ID2 = 26L
        private const val CURATED_TAG_ID3 = 27L
        private const val CURATED_TAG_ID4 = 28L
        private const val CURATED_TAG_ID5 = 29L
    }
}
