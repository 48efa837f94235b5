/*
 * Describes a button as an icon and a text, plus the action to dispatch when the button is
 * pressed.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import androidx.compose.runtime.Immutable
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

/**
 * Equality covers onClick as well, so two buttons that differ only in their action are not equal.
 */
@Immutable
data class ContentButtonState(
    val leadingIcon: IconResource,
    val text: StringSource,
    val onClick: ThirdGenPlayerAction
)
