/*
 * Builds the featured-list screen state by combining the fetched list content, the premium flag,
 * and a header and selected id. Audio content maps to plain audio items. Light content maps to
 * items whose tap fills the header and selected id. clearSelection resets the header and selected
 * id together, and loading or failed content yields a null list.
 */
package com.lornerel.rest.feature.superContentLibrary.details

import androidx.lifecycle.ViewModel
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.StringSource.Companion.toStringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.toIdString
import co.vallenor.rest.usecase.content.featured.GetFeaturedList
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.feature.superContentLibrary.details.composables.AudioItem
import com.lornerel.rest.feature.superContentLibrary.details.composables.FeaturedListUiState
import com.lornerel.rest.feature.superContentLibrary.details.composables.FeaturedListVariant
import contentstate.ContentState
import imagesources.toImageSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import lightlist.LightItem

internal class FeaturedListViewModel(
    private val id: ContentId,
    private val editPhaseType: EditPhaseType?,
    private val getFeaturedList: GetFeaturedList,
    subscriberUseCase: GetSubscriberInfo,
) : ViewModel() {

    /**
     * Holds the header for the tapped light item; it is null when nothing is selected.
     */
    private val headerState = MutableStateFlow<FeaturedListHeader?>(null)
    /**
     * Always set together with headerState, both in a light item's tap and in clearSelection.
     */
    private val selectedId = MutableStateFlow<ContentId?>(null)
    /**
     * Dropping nulls means combine cannot emit until the premium status is known.
     */
    private val isSubscribed = subscriberUseCase.hasPremiumFlow.filterNotNull()
    /**
     * A cold flow from a suspend lambda, so the fetch runs once per collection. If the id has no
     * string form or the fetch returns null, nothing is emitted, and the combined screen state
     * then never emits either.
     */
    private val featuredContentData = suspend {
        id.toIdString()?.let { getFeaturedList.execute(it) }
    }.asFlow().filterNotNull()

    /**
     * Any change to the four sources reruns the lambda, so a tap rebuilds the whole list mapping.
     * The lambda's id parameter is the selected id and shadows the class's content id.
     */
    val featuredListScreenUiState = combine(
        featuredContentData,
        isSubscribed,
        headerState,
        selectedId
    ) { content, hasSubscription, header, id ->
        FeaturedListUiState(
            list = content.mapToUiState(),
            isSubscribed = hasSubscription,
            selectedId = id,
            header = header,
        )
    }

    /**
     * Loading and Failed both give a null list. Audio maps each item's image URL through
     * toImageSource and its texts to string sources. Light items stay unselected and not playing,
     * and their delete handler does nothing.
     */
    private fun ContentState.mapToUiState(): FeaturedListVariant? {
        // A Light item's tap sets a header with the item's title, an empty description, its image
        // and the label from editPhaseType. The header gets false as its fifth argument, and then
        // the item's id is set as selectedId.
        return when (this) {
            is ContentState.Loading, is ContentState.Failed -> null
            is ContentState.Audio -> FeaturedListVariant.AudioListInfo(
                headline = title.toStringSource(),
                description = description.toStringSource(),
                items = items.map { item ->
                    AudioItem(
                        id = item.id,
                        imageSource = ImageSource.toImageSource(item.imageUrl),
                        title = item.title.toStringSource(),
                        description = item.description.toStringSource(),
                    )
                },
            )

            is ContentState.Light -> FeaturedListVariant.LightListInfo(
                headline = title.toStringSource(),
                description = description.toStringSource(),
                editPhaseType = editPhaseType,
                items = items.map { item ->
                    LightItem(
                        title = item.title,
                        imageSource = ImageSource.toImageSource(item.imageUrl),
                        isSelected = false,
                        isPlaying = false,
                        onTap = {
                            headerState.value = FeaturedListHeader(
                                title = item.title.toStringSource(),
                                description = StringSource.empty(),
                                image = ImageSource.toImageSource(item.imageUrl),
                                buttonText = editPhaseType.phaseLabel(),
                                false,
                            )
                            selectedId.value = item.id
                        },
                        isDelete = false,
                        onDelete = {},
                    )
                },
            )
        }
    }

    /**
     * Resets both values, so the next emitted state has no header and no selected id.
     */
    fun clearSelection() {
        headerState.value = null
        selectedId.value = null
    }
}
