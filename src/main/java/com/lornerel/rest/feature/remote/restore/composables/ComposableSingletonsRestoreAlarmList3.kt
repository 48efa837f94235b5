package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.SwipeToDeleteDefaultBackground
import com.lornerel.rest.theme.Spacing

/**
 * Only StartToEnd is passed, so only that swipe direction shows this background; horizontal
 * padding is zero, with Spacing.S above and below.
 */
internal val ComposableSingletonsRestoreAlarmList3: @Composable RowScope.(DismissState) -> Unit = { dismissState ->
    SwipeToDeleteDefaultBackground(dismissState = dismissState, directions = setOf(DismissDirection.StartToEnd), modifier = Modifier.padding(horizontal = 0.dp, vertical = Spacing.S))
}
