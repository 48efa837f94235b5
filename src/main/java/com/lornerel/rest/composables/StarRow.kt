/*
 * Frames caller-supplied text between two stars, the right one mirrored, with one color provided
 * to everything in the row.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.Teal

@Composable
fun StarRow(modifier: Modifier = Modifier, contentColor: Color = Teal, text: @Composable () -> Unit) {
    // Providing LocalContentColor here lets both StarIcon defaults, and any text content that
    // reads the ambient content color, pick up contentColor.
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        // Min intrinsic height sizes the row to its children's minimum heights; the caller's
        // modifier is chained after that height constraint.
        Row(
            Modifier.height(IntrinsicSize.Min).then(modifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            StarIcon()
            Spacer(Modifier.width(Spacing.XS))
            text()
            Spacer(Modifier.width(Spacing.XS))
            StarIcon(inverted = true)
        }
    }
}
