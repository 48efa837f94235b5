/*
 * Supplies white body-style text for a RowScope slot, saying no Favorites have been saved yet.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.theme.TextStyles

/**
 * Vertical centering comes from the RowScope receiver, so this lambda only fits Row-based slots.
 */
internal val `getStartedCardLambda-3`: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "You haven't saved any Favorites yet.",
        modifier = Modifier.align(Alignment.CenterVertically),
        color = Color.White,
        textAlign = TextAlign.Start,
        style = TextStyles.Body
    )
}
