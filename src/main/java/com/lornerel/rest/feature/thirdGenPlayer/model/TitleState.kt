/*
 * Pairs a title's text with an optional leading icon, absent by default.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource

data class TitleState(
    val text: StringSource,
    val leadingIcon: IconResource? = null,
)
