/*
 * Shows one restore IoT step as a Compose screen and reports completion when the user presses its
 * single Next button. The step object travels as a parcelable argument: newInstance stores it in
 * the arguments bundle, and the lazy step property reads it back only when first used.
 * onCreateView builds the Discover Channels screen with a logo icon and string resources, and the
 * button click passes that step, with Unit as the result, to setStepResult.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import com.lornerel.rest.R
import app.composables2.HatchAppRoot
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import quiz.composable.DiscoverChannelsScreen
import app.ui5.StringSource
import app.ui5.setContentWithLifecycle

/**
 * Restore IoT step showing the Discover Channels screen; the Next button completes the step.
 */
class RestoreIotDiscoverChannelsFragment : BaseFragment() {

    companion object {
        /**
         * The bundle key must match the literal read in the step property exactly, or that
         * property will throw on first access.
         */
        fun newInstance(step: DiscoverChannelsStep) = RestoreIotDiscoverChannelsFragment().apply {
            arguments = bundleOf("RestoreIotDiscoverChannelsFragment.STEP_ARGS" to step)
        }
    }

    /**
     * Lazy, so the arguments are first read on the first button click, after the fragment is
     * created, not during construction.
     */
    private val step: DiscoverChannelsStep by lazy {
        val key = "RestoreIotDiscoverChannelsFragment.STEP_ARGS"
        // API 33 added the class-typed getParcelable and deprecated the untyped one, so the call
        // is chosen by SDK level.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, DiscoverChannelsStep::class.java)
        } else {
            arguments?.getParcelable<DiscoverChannelsStep>(key)
        }
        // Throws IllegalArgumentException naming the key if the fragment was built without
        // newInstance or the argument is absent.
        requireNotNull(parcelable) { "missing arg with key: $key" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // The Compose content is tied to viewLifecycleOwner, the view's lifecycle, rather than the
        // fragment's own lifecycle.
        setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                // Text and icons inside the screen default to the theme's onBackground colour
                // unless they set their own.
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colors.onBackground) {
                    // The icon has a null contentDescription, so accessibility services treat it
                    // as decorative, and its height is capped at 60dp.
                    DiscoverChannelsScreen(
                        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                        titleText = StringSource.resource(R.string.discover_channels_title),
                        bodyText = StringSource.resource(R.string.discover_channels_body),
                        actionButtonText = StringSource.resource(R.string.next),
                        topIcon = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_hatch_logo),
                                contentDescription = null,
                                modifier = Modifier.wrapContentWidth().heightIn(max = 60.dp),
                            )
                        },
                        onActionClick = { setStepResult(step, Unit) },
                    )
                }
            }
        }
    }
}
