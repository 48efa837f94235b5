/*
 * Turns each interaction collected from a flow into paired scaleX and scaleY tween animations. The
 * shared animationJob state holds the one live animation coroutine. emit launches that coroutine
 * in the given scope and returns without waiting for the animation to finish.
 */
package com.lornerel.rest.composables.cloud9.slider

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

// Scales towards widthScale/heightScale on press and back to 1 on release or cancel,
// cancelling any animation still running from the previous interaction.
internal class ScaleOnPressCollector(
    private val scope: CoroutineScope,
    private val animationJob: MutableState<Job?>,
    private val widthScale: Float,
    private val heightScale: Float,
    private val scaleX: Animatable<Float, AnimationVector1D>,
    private val animationDuration: Int,
    private val scaleY: Animatable<Float, AnimationVector1D>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Cancelling the parent job also cancels both child animations, so a release that arrives
        // mid-press reverses from the current scale.
        animationJob.value?.cancel()
        animationJob.value = scope.launch {
            // With widthScale 0.9 and heightScale 0.95, a Press targets (0.9, 0.95) and a Release
            // or Cancel targets (1, 1). Any other interaction ends the new job at once, after the
            // old one has already been cancelled.
            val targetCoordinates = when (value) {
                is PressInteraction.Press -> widthScale to heightScale
                is PressInteraction.Release, is PressInteraction.Cancel -> 1f to 1f
                else -> return@launch
            }

            // Both axes run at the same time with the same linear duration, and joinAll keeps the
            // stored job active until each has finished.
            joinAll(
                launch {
                    scaleX.animateTo(
                        targetCoordinates.first,
                        tween(
                            durationMillis = animationDuration,
                            delayMillis = 0,
                            easing = LinearEasing
                        )
                    )
                },
                launch {
                    scaleY.animateTo(
                        targetCoordinates.second,
                        tween(
                            durationMillis = animationDuration,
                            delayMillis = 0,
                            easing = LinearEasing
                        )
                    )
                }
            )
        }
    }
}
