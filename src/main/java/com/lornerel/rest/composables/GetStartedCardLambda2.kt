/*
 * Supplies the edit-circles image for a RowScope slot, sized to its content and vertically
 * centered in the row.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * A null contentDescription leaves the image unlabeled for accessibility; align comes from the
 * RowScope receiver.
 */
internal val `getStartedCardLambda-2`: @Composable (RowScope.() -> Unit) = {
    Image(
        painter = painterResource(R.drawable.ic_edit_circles),
        contentDescription = null,
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.CenterVertically)
    )
}
