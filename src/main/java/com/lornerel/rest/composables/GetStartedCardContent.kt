package com.lornerel.rest.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.Navy

/**
 * Background comes before padding, so navy also fills the Spacing.LG inset around the card.
 */
internal val `getStartedCardContent-1`: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Navy)
            .padding(all = Spacing.LG)
    ) {
        // Icon and description fill RowScope slots and the call to action a ColumnScope slot, matching each
        // lambda's receiver type.
        GetStartedCard(
            icon = `getStartedCardLambda-2`,
            description = `getStartedCardLambda-3`,
            cta = `getStartedCardLambda-4`
        )
    }
}
