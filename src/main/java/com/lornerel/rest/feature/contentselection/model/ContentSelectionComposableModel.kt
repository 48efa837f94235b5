/*
 * Drives a content selection dialog by loading light or sound items for the prompt's content type
 * and filter, then tracking the user's pick and a preview toggle. These are combined with
 * subscriber status and a pending navigation event into one dialog state. Option callbacks write
 * the picked id back into the selection flow, and dismiss or done publish a consumable navigation
 * event; every such change produces a new state. The state starts as ContentSelectionIdle, and
 * upstream flows are collected only while the state has subscribers.
 */
package com.lornerel.rest.feature.contentselection.model

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.toStringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineFiveFlows
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.base.parcelers.wrap
import com.lornerel.rest.feature.contentselection.FetchContentByTypeAndFilter
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState.ContentSelectionIdle
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState.ContentSelectionLightOption
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState.ContentSelectionNavEvent
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState.ContentSelectionOption
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState.ContentSelectionPromptState
import com.lornerel.rest.feature.contentselection.composables.ContentSelectionDialogState.ContentSelectionSoundOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import p5.ContentItem
import p5.LibraryItem
import p5.LightItem
import rf.ColorMapper
import rf.StringResNames
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import yg.fromUrl
import app.ui5.ConsumableEvent

class ContentSelectionComposableModel(
    private val promptRequest: ContentSelectionPrompt,
    private val fetchContentByTypeAndFilter: FetchContentByTypeAndFilter,
    getSubscriberInfo: GetSubscriberInfo,
) : ViewModel() {

    /**
     * Starts at the prompt's initial selection so that done can tell whether the user actually
     * changed it.
     */
    private val selectedId = MutableStateFlow<ContentId?>(promptRequest.initialSelection)
    /**
     * While true, the built state previews whatever id is currently selected.
     */
    private val showPreview = MutableStateFlow(false)

    /**
     * The fetch is keyed on the prompt's content type and filter key, and its result kind decides
     * whether light or sound options are built.
     */
    private val contentByTypeFlow = flowFromBlock {
        fetchContentByTypeAndFilter(
            toDataType(promptRequest.contentType),
            promptRequest.filter.key,
        )
    }

    /**
     * Holds at most one pending navigation event; null means there is nothing for the UI to
     * handle.
     */
    private val navigationEvent = MutableStateFlow<ConsumableEvent<ContentSelectionNavEvent>?>(null)

    /**
     * A change in any of the five sources rebuilds the whole prompt state; the flow itself is
     * passed as currentSelected so option callbacks can write back into it.
     */
    val state: StateFlow<ContentSelectionDialogState> = combineFiveFlows(
        selectedId,
        contentByTypeFlow,
        navigationEvent,
        showPreview,
        getSubscriberInfo(),
    ) { selectedId, contentByType, nav, showPreview, subscriberInfo ->
        ContentSelectionPromptState(
            title = promptRequest.filter.value.toStringSource(),
            options = buildContentList(
                content = contentByType,
                selectedId = selectedId,
                currentSelected = this.selectedId,
                priorityItems = promptRequest.priorityItems,
                isSubscriber = subscriberInfo.isSubscriber,
            ),
            navigationEvent = nav,
            dismiss = ::dismiss,
            done = ::done,
            showPreview = ::preview,
            previewContentId = if (showPreview) selectedId else null,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ContentSelectionIdle)

    // Clears the pending event once handled, unless a newer event has replaced it meanwhile.
    private fun clearNavigation(event: ConsumableEvent<ContentSelectionNavEvent>) {
        navigationEvent.compareAndSet(event, null)
    }

    private fun dismiss() {
        publishEvent(ContentSelectionNavEvent.Dismiss)
    }

    private fun done() {
        // Example: initial selection A, user confirms A again gives Confirm(null), while picking B
        // gives Confirm(B), so null signals that nothing changed.
        val selectedId = selectedId.value
            .takeUnless { selectedId ->
                selectedId == promptRequest.initialSelection
            }

        publishEvent(ContentSelectionNavEvent.Confirm(selectedId))
    }

    private fun buildContentList(
        content: FetchContentByTypeAndFilter.FetchResult<*>,
        selectedId: ContentId?,
        currentSelected: MutableStateFlow<ContentId?>,
        priorityItems: List<ContentItem>,
        isSubscriber: Boolean,
    ): List<ContentSelectionOption> {
        // The when covers both result kinds, and the smart cast in each branch picks the matching
        // buildItems overload.
        return when (content) {
            is FetchContentByTypeAndFilter.FetchResult.Light ->
                buildItems(content, selectedId, currentSelected, priorityItems, isSubscriber)

            is FetchContentByTypeAndFilter.FetchResult.Sound ->
                buildItems(content, selectedId, currentSelected, priorityItems, isSubscriber)
        }
    }

    // Priority items of the matching type come first, followed by the remaining fetched items.
    private fun buildItems(
        content: FetchContentByTypeAndFilter.FetchResult.Light,
        selectedId: ContentId?,
        currentSelected: MutableStateFlow<ContentId?>,
        priorityItems: List<ContentItem>,
        isSubscriber: Boolean,
    ) = buildList<LightItem>(content.items.size) {
        val priority = priorityItems.filterIsInstance<LightItem>()
        addAll(priority)
        // Subtracting priority drops fetched duplicates of priority items, so priority [B] with
        // fetched [A, B, C] yields [B, A, C].
        addAll(content.items - priority)
    }.filterNot { it.isHidden }.map {
        // Hidden items are removed after ordering, so a hidden priority item is dropped as well;
        // the sound list below has no such filter.
        ContentSelectionLightOption(
            contentId = it.id.wrap(),
            title = it.title.toStringSource(),
            isSelected = it.id == selectedId,
            image = IconResource.fromUrl(imageUrl = it.imageUrl, crossfade = true),
            promoIcon = if (!isSubscriber && it.isPremium) {
                // The premium badge appears only for premium items when the user is not a
                // subscriber.
                IconResource.withColor(ColorMapper.premium)
            } else null,
            onItemSelected = { selectContentItem(currentSelected, it) },
        )
    }

    private fun buildItems(
        content: FetchContentByTypeAndFilter.FetchResult.Sound,
        selectedId: ContentId?,
        currentSelected: MutableStateFlow<ContentId?>,
        priorityItems: List<ContentItem>,
        isSubscriber: Boolean,
    ) = buildList<LibraryItem>(content.items.size) {
        val priority = priorityItems.filterIsInstance<LibraryItem>()
        addAll(priority)
        // Same ordering as the light list: matching priority items first, then fetched items not
        // already among them.
        addAll(content.items - priority)
    }.map {
        // Unlike light options, sound images carry a content description built from the item's
        // title.
        ContentSelectionSoundOption(
            contentId = it.id.wrap(),
            title = it.title.toStringSource(),
            isSelected = it.id == selectedId,
            image = IconResource.fromUrl(
                imageUrl = it.imageUrl,
                contentDescription = StringSource.fromResource(
                    StringResNames.imageContentDescription,
                    it.title.toStringSource(),
                ),
                crossfade = true,
            ),
            promoIcon = if (!isSubscriber && it.isPremium) {
                IconResource.withColor(ColorMapper.premium)
            } else null,
            onItemSelected = { selectPriorityItem(currentSelected, it) }
        )
    }

    private fun selectContentItem(
        currentSelected: MutableStateFlow<ContentId?>,
        it: LightItem,
    ) {
        // Writing the shared flow re-runs the combine, so isSelected moves to this item on the
        // next state.
        currentSelected.value = it.id
    }

    private fun selectPriorityItem(
        currentSelected: MutableStateFlow<ContentId?>,
        it: LibraryItem,
    ) {
        // Behaves like selectContentItem, but for sound items; the new id also becomes the preview
        // target if preview is on.
        currentSelected.value = it.id
    }

    private fun preview(show: Boolean) {
        // True makes previewContentId follow the selected id; false sets it to null.
        showPreview.value = show
    }

    private fun publishEvent(event: ContentSelectionNavEvent) {
        // The event's consume callback clears it through clearNavigation, so a consumed event does
        // not replay when the state is rebuilt.
        navigationEvent.value = ConsumableEvent(event) { clearNavigation(this) }
    }
}
