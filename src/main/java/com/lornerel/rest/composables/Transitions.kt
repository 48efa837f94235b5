/*
 * Wraps slideInHorizontally and slideOutHorizontally as four directional transitions, each
 * defaulting to a full-width slide on a spring whose visibility threshold is the integer-offset
 * threshold.
 */
package com.lornerel.rest.composables

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.unit.IntOffset

/**
 * Enters from the right: the default offset equals the full width, so a 400-px-wide element starts
 * at x = 400 and springs to 0.
 */
fun slideInRight(
    initialOffsetX: (fullWidth: Int) -> Int = { it },
    animationSpec : FiniteAnimationSpec<IntOffset> = spring(visibilityThreshold = IntOffset.VisibilityThreshold)
): EnterTransition = slideInHorizontally(initialOffsetX = initialOffsetX, animationSpec = animationSpec);

fun slideOutRight(
    targetOffsetX: (fullWidth: Int) -> Int = { it },
    animationSpec : FiniteAnimationSpec<IntOffset> = spring(visibilityThreshold = IntOffset.VisibilityThreshold)
): ExitTransition = slideOutHorizontally(targetOffsetX = targetOffsetX, animationSpec = animationSpec);

/**
 * The negated width starts the element one full width to the left, for example x = -400 for a
 * 400-px element.
 */
fun slideInLeft(
    initialOffsetX: (fullWidth: Int) -> Int = { -it },
    animationSpec : FiniteAnimationSpec<IntOffset> = spring(visibilityThreshold = IntOffset.VisibilityThreshold)
): EnterTransition = slideInHorizontally(initialOffsetX = initialOffsetX, animationSpec = animationSpec);

/**
 * Exits leftward by sliding to minus the full width; callers may pass their own offset lambda or
 * animation spec instead.
 */
fun slideOutLeft(
    targetOffsetX: (fullWidth: Int) -> Int = { -it },
    animationSpec : FiniteAnimationSpec<IntOffset> = spring(visibilityThreshold = IntOffset.VisibilityThreshold)
): ExitTransition = slideOutHorizontally(targetOffsetX = targetOffsetX, animationSpec = animationSpec);
