package com.lornerel.rest.feature.onboarding.composables

import com.lornerel.rest.domain.usecase.content.PickerItem

/**
 * Sealed, so a when over it needs only these two cases. An item exists only once scrolling stops.
 */
sealed class PickerScrollingState {

    /**
     * Represents the picker while it is scrolling
     */
    object Scrolling : PickerScrollingState()

    /**
     * Represents the picker in an idle state with an item centered
     */
    data class ScrolledToCenter(val item: PickerItem) : PickerScrollingState()
}
