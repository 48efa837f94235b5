/*
 * Provides two fixed composable lambdas that show FavoritesSubscriber with sample data. The first
 * passes three hard-coded favorites, each with a single step, and the second draws that same
 * content on a navy Surface.
 */
package com.lornerel.rest.feature.sleepQuiz.composable

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.rest.R

/**
 * Each lambda is an object property, so it is created once and reused rather than rebuilt.
 */
internal object ComposableSingletonsSleepQuizKt {
    // Sample favorites shown in the favorites subscriber
    val lambda1: @Composable () -> Unit = {
        FavoritesSubscriber(
            listOf(
                Favorite(1L, "Bedtime", true, true, listOf(Step(StepType.BASIC, "step1", true, Color(234L, colorRes = R.color.apache), Sound(10138L))), 1, "00:00:5E:00:53:01", true, false),
                Favorite(2L, "Wind Down", true, true, listOf(Step(StepType.LISTEN, "step1", true, Color(234L, colorRes = R.color.ruddy_pink), Sound(10138L))), 2, "00:00:5E:00:53:01", false, false),
                Favorite(3L, "Quiet Time", true, true, listOf(Step(StepType.LISTEN, "step1", true, Color(234L, colorRes = R.color.rose), Sound(10138L))), 3, "00:00:5E:00:53:01", false, true),
            )
        ) {}
    }

    /**
     * Reuses lambda1 as the Surface content, so any edit to the sample list also shows up here.
     */
    val lambda2: @Composable () -> Unit = {
        Surface(color = colorResource(R.color.navy), content = lambda1)
    }
}
