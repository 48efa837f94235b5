package com.lornerel.rest.composables.cloud9.slider

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalDragOrCancellation
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Extension function that handles touch input for a custom slider composable.
 * For each gesture it waits for the first touch down event, then either tracks horizontal
 * drag movements and reports the slider value for each position, or, when the pointer is
 * released without dragging, reports the value at the touch down position.
 *
 * The function uses coroutines to emit press interactions for proper visual feedback.
 *
 * @param coroutineScope The CoroutineScope to use for launching interaction coroutines.
 * @param onChange Callback function that is invoked when the slider value changes.
 *                 Takes a Float parameter representing the new slider value.
 * @param valueRange The ClosedFloatingPointRange<Float> representing the possible values of the slider.
 * @param interactionSource The MutableInteractionSource to emit press-related interactions to for visual feedback.
 *
 * @see PressInteraction for the interaction types emitted during slider interaction
 */
suspend fun PointerInputScope.sliderGestureDetector(
    coroutineScope: CoroutineScope,
    onChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    interactionSource: MutableInteractionSource
) {
    // Each pass handles one full gesture. The next one starts only after all pointers from this
    // one are lifted.
    awaitEachGesture {
        val down: PointerInputChange = awaitFirstDown()
        // The width is read per gesture, so a resized slider maps new touches against its current
        // width.
        val sliderWidth = size.width.toFloat()

        // Emit press interaction for visual feedback when user starts pressing the slider
        val press = PressInteraction.Press(down.position)
        // The gesture scope cannot call other suspending functions such as emit, so the emit is
        // launched in the outer scope.
        coroutineScope.launch {
            interactionSource.emit(press)
        }

        try {
        // Wait until the pointer moves past the horizontal touch slop
        val dragStart = awaitHorizontalTouchSlopOrCancellation(down.id) { change, _ ->
            change.consume()
        }

        // Null means the pointer was lifted or the gesture was cancelled before moving past the
        // slop, so no drag started.
        if (dragStart != null) {
            // Track drag movements and update value accordingly
            horizontalDrag(dragStart.id) { change ->
                change.consume() // Consume the event to prevent parent touch handlers
                val newValue = positionToValue(
                    touchX = change.position.x,
                    sliderWidth = sliderWidth,
                    valueRange = valueRange
                )
                onChange(newValue)
            }
        } else {
            // Handle case where user tapped without dragging
            val dragChange = awaitHorizontalDragOrCancellation(down.id)
            // The down position is reported only when this returns null. If a drag movement
            // arrives here instead, no value is sent.
            if (dragChange == null) {
                val newValue = positionToValue(
                    touchX = down.position.x,
                    sliderWidth = sliderWidth,
                    valueRange = valueRange
                )
                onChange(newValue)
            }
        }

        } finally {
        // Emit release interaction when user stops pressing
        coroutineScope.launch {
            // Release is emitted on every path, including cancellation, so each Press is paired
            // with a Release.
            interactionSource.emit(PressInteraction.Release(press))
        }
        }
    }
}
