package co.vallenor.compose.util.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Performs a lambda function once the element it's applied to is completely contained within
 * its parent bounds. Once visible, the element stays marked as visible.
 */
@Composable
fun Modifier.onElementFirstVisible(itemIsFirstVisible: () -> Unit): Modifier = composed {
    // Latch: once true it stays true, so the callback runs at most once while this modifier stays
    // composed.
    var isVisible by remember { mutableStateOf(false) }

    val itemIsFirstVisibleState = rememberUpdatedState(itemIsFirstVisible)
    if (isVisible) {
        // A constant key keeps later recompositions from restarting the effect.
        LaunchedEffect(true) {
            itemIsFirstVisibleState.value.invoke()
        }
    }

    Modifier.onGloballyPositioned { coordinates ->
        if (!isVisible) {
            val parentBounds = coordinates.parentLayoutCoordinates?.boundsInWindow() ?: kotlin.run {
                isVisible = false
                return@onGloballyPositioned
            }

            val childBounds = coordinates.boundsInWindow()

            // Checks the edges only; edges that coincide with the parent's edges count as inside.
            isVisible =
                childBounds.left >= parentBounds.left && childBounds.top >= parentBounds.top &&
                        childBounds.right <= parentBounds.right && childBounds.bottom <= parentBounds.bottom
        } else {
            isVisible = true
        }
    }
}
