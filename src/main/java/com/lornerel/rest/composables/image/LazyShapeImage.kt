/*
 * Draws a solid shape centered in a box, using the source's size, outline shape and color, and
 * reports that color as ARGB to the optional overlay callback. The callback runs in an effect
 * keyed on the color, so it fires on first composition and again each time the color changes.
 * Screen-reader text is the source's resolved description if it has one, else the passed value.
 * When both are null, no semantics are attached.
 */
package com.lornerel.rest.composables.image

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.resolve

@Composable
fun LazyShapeImage(
    modifier: Modifier,
    source: IconResource.Shape,
    contentDescription: String?,
    overlayInfoCallback: ((OverlayInfo?) -> Unit)? = null,
) {
    LaunchedEffect(source.color) {
        // Only the color slot of OverlayInfo is filled; the other three arguments are null.
        overlayInfoCallback?.invoke(
            OverlayInfo(
                null,
                null,
                source.color.toArgb(),
                null,
            )
        )
    }
    // The source's own description wins over the one passed in
    val zContentDescription = source.description?.resolve()
        ?: contentDescription
    val filledModifier =
        if (zContentDescription == null) modifier
        else modifier.then(
            Modifier.semantics {
                this.contentDescription = zContentDescription
            }
        )
    Box(
        modifier = filledModifier,
        contentAlignment = Alignment.Center,
    ) {
        // The inner box sets the painted size, while the outer box only centers it. An unspecified
        // source color falls back to the surrounding content color.
        Box(
            modifier = Modifier
                .background(
                    color = source.color.takeOrElse { LocalContentColor.current },
                    shape = source.shape,
                )
                .size(source.size)
        )
    }
}
