/*
 * Shows a full-screen Compose view with a starry, cloudy background and fading title, subtitle and
 * disclaimer labels, all taken from an IntroStep. The step travels in the argument Bundle:
 * newInstance stores it under a fixed key, and the lazy step property reads it back with that same
 * key. A tap anywhere inside the system-bar insets passes the step and Unit to setStepResult.
 * Because step is lazy, a missing argument fails only when the content first reads it, not when
 * the fragment is created.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import app.ui5.setContentWithLifecycle
import app.ui.background.StarryBackgroundWithClouds
import quiz.composable.AnimatedFadingLabels
import ui.player.BaseFragment

class RoutineQuizAnimatedLabelsFragment : BaseFragment() {

    // Reads the step passed through the fragment arguments; fails if it is missing
    private val step: IntroStep by lazy {
        val key = "RoutineQuizAnimatedLabelsFragment.STEP_ARGS"
        // From API 33 the type-checked getParcelable overload is used, and older releases fall
        // back to the deprecated untyped read of the same key.
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, IntroStep::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(key)
        }
        // requireNotNull throws IllegalArgumentException with the key in its message, and the cast
        // is needed because the read is declared as a plain Parcelable.
        requireNotNull(parcelable) { "missing arg with key: $key" } as IntroStep
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            // The content is bound to viewLifecycleOwner, which is the view's lifecycle and not
            // the fragment's.
            setContentWithLifecycle(viewLifecycleOwner) {
                HatchAppRoot {
                    // The inset padding comes before fillMaxSize and clickable, so both the box
                    // and its tap area fill only the space inside the status and navigation bars.
                    Box(
                        modifier = Modifier
                            .windowInsetsPadding(WindowInsets.systemBars)
                            .fillMaxSize()
                            .clickable {
                                // Every tap makes this call, and nothing in this method checks for
                                // a tap that came earlier.
                                setStepResult(step, Unit)
                            }
                    ) {
                        // Box stacks its children in order, so the background drawn first sits
                        // behind the labels.
                        StarryBackgroundWithClouds()
                        AnimatedFadingLabels(
                            step.params.title,
                            step.params.subtitle,
                            step.params.disclaimer,
                            durationMillis = step.params.fadeInDurationMillis)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The Bundle key here must match the key read in step, character for character, or step
         * will find nothing.
         */
        fun newInstance(step: IntroStep): RoutineQuizAnimatedLabelsFragment {
            return RoutineQuizAnimatedLabelsFragment().apply {
                arguments = bundleOf("RoutineQuizAnimatedLabelsFragment.STEP_ARGS" to step)
            }
        }
    }
}
