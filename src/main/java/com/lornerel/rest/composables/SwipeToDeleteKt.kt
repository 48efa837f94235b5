/*
 * Wraps a lazy-list item in Material's swipe-to-dismiss and supplies a default background that
 * fades in a delete icon. SwipeToDelete remembers one DismissState. On each composition it checks
 * whether that state is dismissed in an allowed direction, and if so hands the caller a reset
 * callback. The same state is passed to the background lambda so it can follow swipe progress. The
 * default background reads the current direction and progress fraction to pick the icon's side and
 * its opacity.
 */
package com.lornerel.rest.composables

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
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost

/**
 * Scales swipe progress into background alpha, so the background is fully opaque once a tenth of
 * the swipe is done.
 */
private const val FADE_IN_SWIPE_PROGRESS_MULTIPLE = 10

/**
 * A sort of "wrapping layout" Composable that can be used with e.g. [LazyColumn], to allow
 * [onDismiss] to be called with a given [content].
 */
@ExperimentalMaterialApi
@Composable
fun LazyItemScope.SwipeToDelete(
    modifier: Modifier = Modifier,
    directions: Set<DismissDirection> = setOf(DismissDirection.StartToEnd),
    onDismiss: (onReset: suspend () -> Unit) -> Unit,
    content: @Composable () -> Unit,
    background:
        @Composable()
        RowScope.(DismissState) -> Unit =
        { SwipeToDeleteDefaultBackground(dismissState = it, directions = directions) },
) {
    // Remembered at this call site, so the swipe state survives recompositions of the item.
    val dismissState = rememberDismissState()

    // This check runs during composition, so onDismiss is called again on each recomposition while
    // the state stays dismissed. Calling the passed reset function restores the item and stops
    // those calls.
    if (directions.any { dismissState.isDismissed(it) }) {
        onDismiss { dismissState.reset() }
    }

    SwipeToDismiss(
        state = dismissState,
        modifier = modifier,
        directions = directions,
        background = { background(dismissState) },
    ) {
        // Fills the row's width but takes the content's own height, so the swipe row is as tall as
        // the item.
        Box(
            modifier =
                Modifier.fillMaxWidth()
                    .wrapContentHeight(),
        ) { content() }
    }
}

/**
 * Default background for swiping.
 *
 * Intended to be passed to [androidx.compose.material.SwipeToDismiss], as it alters its fade in
 * behaviour to be more appropriate.
 */
@ExperimentalMaterialApi
@Composable
fun SwipeToDeleteDefaultBackground(
    dismissState: DismissState,
    directions: Set<DismissDirection>,
    modifier: Modifier = Modifier,
) {
    // Nothing is drawn until a swipe has started in an allowed direction; a zero fraction or an
    // unlisted direction leaves the background empty.
    if (dismissState.dismissDirection in directions && dismissState.progress.fraction > 0f) {
        // Alpha is min(fraction × 10, 1): a fraction of 0.03 gives 0.3, and anything from 0.1 up
        // gives 1.
        val fadeInAlpha by derivedStateOf {
            (dismissState.progress.fraction * FADE_IN_SWIPE_PROGRESS_MULTIPLE).coerceAtMost(1f)
        }

        Surface(
            modifier = modifier.fillMaxSize().alpha(fadeInAlpha),
            color = colorResource(R.color.rose),
            contentColor = Color.White,
        ) {
            Box {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = null,
                    modifier =
                        Modifier.padding(Spacing.MD)
                            .align(
                                alignment =
                                    when (dismissState.dismissDirection) {
                                        // The icon sits on the side the swipe uncovers; with no
                                        // direction it is centred.
                                        DismissDirection.StartToEnd -> Alignment.CenterStart
                                        DismissDirection.EndToStart -> Alignment.CenterEnd
                                        null -> Alignment.Center
                                    },
                            ),
                )
            }
        }
    }
}
