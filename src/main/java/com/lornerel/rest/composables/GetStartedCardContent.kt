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
        // Image and title fill RowScope slots and the button a ColumnScope slot, matching each
        // lambda's receiver type.
        GetStartedCard(
            imgContent = `getStartedCardLambda-2`,
            titleContent = `getStartedCardLambda-3`,
            buttonContent = `getStartedCardLambda-4`
        )
    }
}
