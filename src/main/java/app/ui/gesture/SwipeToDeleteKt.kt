/*
 * Wraps a lazy list row in Material's swipe-to-dismiss, so that a finished swipe hands deletion to
 * a caller callback along with a suspend function that slides the row back. A row handler supplies
 * the swipeable directions and is told whether the row is mid-swipe. The default background draws
 * a delete card that grows with swipe progress. A remembered DefaultSwipeToDeleteState has its
 * allowed ids refreshed on every recomposition.
 */
package app.ui.gesture

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The default background takes its directions from the same handler call that SwipeToDismiss uses,
 * so the card only appears on sides that can actually be swiped.
 */
@Composable
@ExperimentalMaterialApi
fun LazyItemScope.SwipeToDelete(
    modifier: Modifier = Modifier,
    onDismiss: (suspend () -> Unit) -> Unit,
    swipeToDeleteRowHandler: SwipeToDeleteRowHandler<*>,
    content: @Composable () -> Unit,
    background: @Composable RowScope.(DismissState) -> Unit = {
        SwipeToDeleteDefaultBackground(
            it,
            directions = swipeToDeleteRowHandler.getDirections()
        )
    }
) {
    val scope = rememberCoroutineScope()
    // Holding the callback in updated state keeps the effect below from restarting when callers
    // pass a fresh lambda on each recomposition.
    val deleteHandler = rememberUpdatedState(onDismiss)
    val dismissState = rememberDismissState()
    val dismissDirection = dismissState.dismissDirection
    // True while a drag has a direction but has not settled as dismissed in it, i.e. mid-swipe.
    // False at rest and after dismissal.
    val isDismissing = dismissDirection != null &&
            !dismissState.isDismissed(dismissDirection)
    // Keyed on the flag, so setActive runs once per change rather than on every recomposition.
    LaunchedEffect(isDismissing) { swipeToDeleteRowHandler.setActive(isDismissing) }
    // Uses the directions from swipeToDeleteState, not getDirections(). It becomes true once the
    // row has settled as dismissed in any of them.
    val shouldDismiss = swipeToDeleteRowHandler.swipeToDeleteState.getDirections().any { it ->
        dismissState.isDismissed(it)
    }
    // The effect restarts whenever shouldDismiss flips, and the false case returns without calling
    // back. The callback receives dismissState.reset, which the caller can invoke once deletion is
    // handled or refused.
    LaunchedEffect(shouldDismiss) {
        scope.launch {
            if (!shouldDismiss) return@launch

            // Read the latest callback at the time the dismissal is handled
            getDismissHandler(deleteHandler).invoke { dismissState.reset() }
        }
    }
    SwipeToDismiss(
        state = dismissState,
        modifier = modifier,
        directions = swipeToDeleteRowHandler.getDirections(),
        background = { background(dismissState) },
        dismissContent = {
            Box(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                content = { content() }
            )
        }
    )
}

private fun getDismissHandler(handler: State<(suspend () -> Unit) -> Unit>) =
    handler.value

@ExperimentalMaterialApi
@Composable
fun SwipeToDeleteDefaultBackground(
    dismissState: DismissState,
    directions: Set<DismissDirection>,
    modifier: Modifier = Modifier
) {
    // Draws only when the drag direction is one of the given directions and progress is above
    // zero, so nothing shows while the row is at rest.
    if (directions.contains(dismissState.dismissDirection) && dismissState.progress.fraction > 0f) {
        val scale by remember {
            // The card reaches full size at a tenth of progress: a fraction of 0.05 gives scale
            // 0.5, and 0.2 gives 2, capped to 1.
            derivedStateOf { dismissState.progress.fraction.times(10).coerceAtMost(1f) }
        }
        Card(
            modifier = modifier.fillMaxSize().scale(scale),
            backgroundColor = colorResource(id = R.color.rose),
            contentColor = Color.White,
            content = {
                Box(content = {
                    val alignment = when (dismissState.dismissDirection) {
                        null -> Alignment.Center
                        // The icon sits at the edge the swipe starts from, which is the area the
                        // moving row uncovers first.
                        DismissDirection.StartToEnd -> Alignment.CenterStart
                        DismissDirection.EndToStart -> Alignment.CenterEnd
                    }
                    Icon(
                        modifier = Modifier
                            .padding(16.dp)
                            .align(alignment),
                        imageVector = Icons.Filled.Delete,
                        contentDescription = null
                    )
                })
            }
        )
    }
}

@Composable
internal fun <IdType : Any> rememberSwipeToDeleteState(
    ids: Collection<IdType>,
    directions: Set<DismissDirection> = setOf(DismissDirection.StartToEnd),
    allowed: (IdType) -> Boolean = { false }
): SwipeToDeleteState<IdType> {
    // Remembered without keys, so the directions and allowed predicate from the first composition
    // stay in use even if later calls pass others.
    val handler = remember { DefaultSwipeToDeleteState<IdType>(directions, allowed) }
    // Pushed on every recomposition so the handler follows the current id collection.
    handler.setAllowedIds(ids)
    return handler
}
