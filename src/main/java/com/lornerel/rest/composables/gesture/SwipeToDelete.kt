/*
 * Builds swipe-to-delete list rows on Material SwipeToDismiss. SwipeToDelete keeps one
 * DismissState per item and tells the shared row handler whether a swipe is under way. Once the
 * row settles dismissed in one of the handler's dismiss directions, it passes the caller a reset
 * callback through onDismiss. DismissBackground draws a delete icon on a surface that fades in
 * with swipe progress. rememberSwipeToDeleteHandler creates the handler once and feeds it the
 * current ids on every recomposition.
 */
@file:SuppressLint("UnsafeOptInUsageError")

package com.lornerel.rest.composables.gesture

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import design.R
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LazyItemScope.SwipeToDelete(
    modifier: Modifier = Modifier,
    onDismiss: (suspend () -> Unit) -> Unit,
    swipeToDeleteRowHandler: SwipeToDeleteRowHandler<*>,
    content: @Composable () -> Unit,
    background: @Composable RowScope.(DismissState) -> Unit = {
        DismissBackground(it, swipeToDeleteRowHandler.directions)
    }
) {
    val coroutineScope = rememberCoroutineScope()
    // onDismiss is read through this state so the effect below, keyed only on dismissed, calls the
    // newest lambda rather than the one captured when the effect started.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    val state = rememberDismissState()

    // A swipe is active while a direction is set but the row is not yet dismissed in it; the null
    // check before the !! covers the unset case.
    val active = state.dismissDirection != null && !state.isDismissed(state.dismissDirection!!)
    // This re-runs only when active flips, so the handler hears each change once rather than on
    // every recomposition.
    LaunchedEffect(active) {
        swipeToDeleteRowHandler.setActive(active)
    }
    // Dismissal counts only in the handler's dismissDirections, which are read from its state
    // value, so a change there recomposes this row.
    val dismissed: Boolean = swipeToDeleteRowHandler.dismissDirections.value.any {
        state.isDismissed(it)
    }

    LaunchedEffect(dismissed) {
        coroutineScope.launch {
            // When dismissed turns true, onDismiss receives a suspend callback that resets the
            // swipe, and the caller decides when to run it. When it turns false, nothing runs.
            if (dismissed) {
                currentOnDismiss {
                    state.reset()
                }
            }
        }
    }

    SwipeToDismiss(
        state = state,
        modifier = modifier,
        directions = swipeToDeleteRowHandler.directions,
        background = { background(state) },
        dismissContent = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                content()
            }
        })
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DismissBackground(
    dismissState: DismissState,
    directions: Set<DismissDirection>,
    modifier: Modifier = Modifier
) {
    // The background appears only for a permitted direction, and only once the swipe has moved
    // from rest.
    if (directions.contains(dismissState.dismissDirection) && dismissState.progress.fraction > 0f) {
        val progress by remember { derivedStateOf { dismissProgress(dismissState) } }
        Surface(
            modifier = modifier
                .fillMaxSize()
                .alpha(progress),
            color = colorResource(R.color.swipe_to_delete_background),
            contentColor = Color.Unspecified
        ) {
            Box(
                modifier = Modifier
            ) {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(16.dp)
                        .align(
                            when (dismissState.dismissDirection) {
                                // The icon sits on the side the row uncovers: a start-to-end swipe
                                // reveals the start edge.
                                DismissDirection.StartToEnd -> Alignment.CenterStart
                                DismissDirection.EndToStart -> Alignment.CenterEnd
                                // This branch keeps the when exhaustive.
                                null -> Alignment.Center
                            }
                        )
                )
            }
        }
    }
}

// Fades the background in over the first tenth of the swipe.
@OptIn(ExperimentalMaterialApi::class)
private fun dismissProgress(state: DismissState): Float {
    // For example, a fraction of 0.05 gives an alpha of 0.5, and any fraction of 0.1 or more gives
    // 1.
    val progress = state.progress.fraction * 10
    return progress.coerceAtMost(1f)
}

@Composable
fun <IdType> rememberSwipeToDeleteHandler(
    ids: Collection<IdType>,
    directions: Set<DismissDirection> = setOf(DismissDirection.StartToEnd),
    predicate: (IdType) -> Boolean = { false }
): SwipeToDeleteHandler<IdType> {
    // remember has no keys, so directions and predicate are fixed at first composition and later
    // values are ignored. update, by contrast, runs with the current ids on every recomposition.
    return remember {
        SwipeToDeleteRowHandlerImpl<IdType>(directions, predicate)
    }.apply {
        update(ids)
    }
}
