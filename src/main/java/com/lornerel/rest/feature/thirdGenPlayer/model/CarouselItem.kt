/*
 * Models each carousel entry as a closed set of two cases, so a `when` over an item must handle
 * both without an else branch.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import androidx.compose.runtime.Immutable
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

@Immutable
sealed interface CarouselItem {

    /**
     * A single shared placeholder with no image, title or action.
     */
    data object EmptyContentCardItem : CarouselItem

    /**
     * A null premiumIcon means the card shows no premium badge; onClick holds the action to
     * dispatch, not a callback.
     */
    data class ContentCardItem(
        val imageSource: IconResource,
        val titleSource: StringSource,
        val premiumIcon: IconResource?,
        val onClick: ThirdGenPlayerAction
    ) : CarouselItem
}
