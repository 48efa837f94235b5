/*
 * Supplies a full-width Get Started action button for a ColumnScope slot, centered horizontally.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lornerel.rest.composables.button.ActionButton

/**
 * Alignment.CenterHorizontally is reached through the ColumnScope receiver, so this lambda only
 * fits Column-based slots.
 */
internal val `getStartedCardLambda-4`: @Composable (ColumnScope.() -> Unit) = {
    ActionButton(
        label = "Get Started",
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth()
            .wrapContentHeight(),
        onClick = {})
}
