/*
 * Shows a full-screen animated intro for a quiz step. newInstance puts the IntroStep into the
 * fragment arguments, and the lazy step property reads it back on first use. Its params supply the
 * title, subtitle, disclaimer and fade duration for the labels drawn over a starry background. A
 * tap anywhere finishes the step through setStepResult, with Unit as the result.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import app.ui.background.StarryBackgroundWithClouds
import quiz.composable.AnimatedFadingLabels
import ui.player.BaseFragment

class RestoreInfoAnimatedFragment : BaseFragment() {

    companion object {
        /**
         * Use this factory to create the fragment, because the step property throws when the
         * argument is missing.
         */
        fun newInstance(step: IntroStep): RestoreInfoAnimatedFragment =
            RestoreInfoAnimatedFragment().apply {
                arguments = bundleOf("RestoreInfoAnimatedFragment.STEP_ARGS" to step)
            }
    }

    /**
     * This is read lazily because newInstance sets the arguments only after the constructor has
     * run. A missing entry makes requireNotNull throw IllegalArgumentException.
     */
    private val step: IntroStep by lazy {
        // This key must match the one written in newInstance.
        val key = "RestoreInfoAnimatedFragment.STEP_ARGS"
        // The typed getParcelable overload is only available from API 33 on
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, IntroStep::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<IntroStep>(key)
        }
        requireNotNull(parcelable) { "missing arg with key: $key" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView = ComposeView(requireContext()).apply {
        setContent {
            HatchAppRoot {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .windowInsetsPadding(WindowInsets.systemBars)
                        .fillMaxSize()
                        .clickable { setStepResult(step, Unit) },
                ) {
                    // The background is declared first, so the labels in the same Box are drawn on
                    // top of it.
                    StarryBackgroundWithClouds()
                    AnimatedFadingLabels(
                        title = step.params.title,
                        subtitle = step.params.subtitle,
                        disclaimer = step.params.disclaimer,
                        durationMillis = step.params.fadeInDurationMillis,
                    )
                }
            }
        }
    }
}
