package com.lornerel.rest.feature.thirdGenPlayer.model

import co.vallenor.compose.util.resources.IconResource
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

/**
 * Holds the state of the left, main and right transport control buttons.
 */
data class TransportControlsState(
    val leftButton: DataActionButtonState,
    val mainButton: DataActionButtonState,
    val rightButton: DataActionButtonState,
) {
    /**
     * action is nullable, so a button can carry an icon with no action; icon is always required.
     */
    data class DataActionButtonState(
        val icon: IconResource,
        val action: ThirdGenPlayerAction?,
    )
}
