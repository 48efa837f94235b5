package com.lornerel.rest.composables.swipe

import actions.SwipeAction.SwipeActionState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity

/**
 * A delegate class that encapsulates the logic for handling swipe-to-dismiss functionality.
 *
 * This class is responsible for managing the state of the swipe action and handling the dismissal
 * process for a given item identified by a unique ID.
 *
 *
 * @property dismissId A unique identifier for the item being managed for swipe-to-dismiss.
 * @property swipeState The swipe action state for this item.
 *
 * @constructor Creates a new SwipeToDismissDelegate for a given item.
 *
 * @param id The unique identifier for this dismissible item.
 * @param swipeActionState The swipe action state for this item.
 */
class SwipeToDismissDelegate(id: String, swipeActionState: SwipeActionState) {

    private val dismissId = id
    private val swipeState = swipeActionState

    /**
     * Remembers a [SwipeToDismissBoxState] that calls onSwipe on an end-to-start swipe and
     * resets itself whenever a swipe reset is requested.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun getSwipeToDismissBoxState(): SwipeToDismissBoxState {
        val density = LocalDensity.current
        // The confirm lambda reads this delegated value, so it sees the latest swipe state rather
        // than the one captured when it was created.
        val swipeState by rememberUpdatedState(this.swipeState)

        // A new dismissId or swipe state object gives a fresh Settled box state. Density is
        // captured once and is not a key, so a density change alone keeps the old state.
        val swipeToDismissBoxState = remember(dismissId, swipeState) {
            SwipeToDismissBoxState(
                initialValue = SwipeToDismissBoxValue.Settled,
                density = density,
                confirmValueChange = {
                    val isEndToStartSwiped = it == SwipeToDismissBoxValue.EndToStart
                    if (isEndToStartSwiped) {
                        // Only an end-to-start target is accepted, and it fires onSwipe while the
                        // change is being confirmed. Start-to-end swipes are refused.
                        swipeState.onSwipe.invoke()
                    }
                    isEndToStartSwiped
                },
                positionalThreshold = SwipeDismissDefaults.positionalThreshold
            )
        }

        // This reruns each time the reset request object changes. A null request means no reset is
        // pending.
        LaunchedEffect(swipeState.onSwipeReset) {
            //No reset requested
            if (swipeState.onSwipeReset == null) {
                return@LaunchedEffect
            }

            //Reset state
            swipeToDismissBoxState.reset()

            //Clear the reset request
            swipeState.onSwipeReset?.clear()
        }


        return swipeToDismissBoxState
    }

}
