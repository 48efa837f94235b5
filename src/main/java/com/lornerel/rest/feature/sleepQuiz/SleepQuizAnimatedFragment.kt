/*
 * Shows a full-screen Compose screen over a starry, cloudy background, where a title, an optional
 * subtitle, an optional disclaimer and optional buttons fade in one after another. All fade-ins
 * are driven by one boolean state, which flips to true shortly after the first composition. Each
 * piece then fades in with its own delay. Tapping anywhere, or "get started" when buttons are
 * shown, navigates to the destination and bundle given in the navigation arguments. "Do this
 * later" instead starts a home-then-remote activity stack and finishes the current activity.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.app.TaskStackBuilder
import androidx.navigation.fragment.findNavController
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.composables.button.HBTextButton
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.makeRemoteIntent
import com.lornerel.rest.feature.sleepQuiz.composable.StarryBackgroundWithClouds
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.delay
import org.koin.android.ext.android.inject
import kotlin.math.roundToInt

private const val DEFAULT_FADE_IN_DURATION = 1000

@ExperimentalAnimationApi
class SleepQuizAnimatedFragment : RHBFragment() {

    /**
     * Injected through Koin on first access; only the "do this later" callback uses it, to build
     * the remote-screen intent.
     */
    val devicesManager: HBDevicesManager by inject()

    /**
     * Parsed from the fragment's arguments on first read, which happens inside setContent;
     * requireArguments throws if the fragment was created without a bundle.
     */
    val args: SleepQuizAnimatedFragmentArgs by lazy {
        SleepQuizAnimatedFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).also {

        it.setContent {
            RestAndroidTheme {
                // Box holds the background and the labels stacked on top of each other; its
                // modifier decides whether a tap anywhere on the screen advances.
                Box(
                    modifier = if (args.showButtons) {
                        Modifier.fillMaxSize() // allow the child buttons to receive gestures
                    } else {
                        Modifier
                            .fillMaxSize()
                            .clickable {
                                findNavController()
                                    .navigate(args.nextDestinationId, args.nextDestinationBundle)
                            }
                    },
                ) {
                    StarryBackgroundWithClouds()

                    // Both callbacks read the same navigation arguments. "Do this later" puts
                    // HomeActivity beneath the remote screen, so leaving the remote screen returns
                    // home; `it` is the ComposeView, used for its context. The current activity is
                    // then finished, so it is not in the back stack.
                    AnimatedFadingLabels(
                        args.title,
                        args.subtitle,
                        args.disclaimer,
                        args.showButtons,
                        animationDurationMillis = args.fadeInDuration,
                        getStartedClicked = {
                            findNavController()
                                .navigate(args.nextDestinationId, args.nextDestinationBundle)
                        },
                        doThisLaterClicked = {
                            TaskStackBuilder.create(it.context)
                                .addNextIntent(HomeActivity.makeIntent(it.context))
                                .addNextIntent(makeRemoteIntent(it.context, devicesManager, args.iotDevice.macAddress))
                                .startActivities()
                            requireActivity().finish()
                        },
                    )
                }
            }
        }
    }

    /**
     * Lays the labels out in a column: title near the top (weight 0.35 above), then an optional
     * subtitle, then a weight-1 gap that pushes the disclaimer and buttons to the bottom. Timing
     * example with a 1000 ms duration: the flag flips after 250 ms. The title starts at once, the
     * subtitle after 1250 ms, and the disclaimer and buttons after 2000 ms, or 1500 ms when there
     * is no subtitle.
     */
    @Composable
    fun AnimatedFadingLabels(
        title: String,
        subtitle: String?,
        disclaimer: String?,
        showButtons: Boolean = false,
        showLabels: Boolean = false,
        animationDurationMillis: Int = 1000,
        getStartedClicked: () -> Unit = {},
        doThisLaterClicked: () -> Unit = {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(Spacing.LG),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.weight(0.35f))
            // Remembered so recompositions keep the flag. Passing showLabels = true makes
            // everything visible from the first composition, as the preview does.
            val showLabelsState = remember { mutableStateOf(showLabels) }
            AnimatedFadingLabel(
                text = title,
                style = TextStyles.Title2,
                visible = showLabelsState.value,
                animationDurationMillis = animationDurationMillis,
            )

            // The subtitle's presence pushes back the disclaimer and buttons so they come after
            // it: 2.0 times the duration with a subtitle, otherwise 1.5 times.
            val buttonAnimationOffset: Double = if (subtitle != null) {
                AnimatedFadingLabel(
                    text = subtitle,
                    style = TextStyles.Body,
                    modifier = Modifier.padding(top = Spacing.MD),
                    visible = showLabelsState.value,
                    animationDurationMillis = animationDurationMillis,
                    animationDelayMillis = (animationDurationMillis * 1.25f).roundToInt(),
                )

                animationDurationMillis * 2.0
            } else {
                animationDurationMillis * 1.5
            }

            Spacer(modifier = Modifier.weight(1f))

            if (disclaimer != null) {
                AnimatedFadingLabel(
                    text = disclaimer,
                    style = TextStyles.Body,
                    modifier = Modifier.padding(bottom = Spacing.MD),
                    visible = showLabelsState.value,
                    animationDurationMillis = animationDurationMillis,
                    animationDelayMillis = buttonAnimationOffset.roundToInt(),
                )
            }

            // Buttons use the same delay as the disclaimer, so they fade in together with it.
            if (showButtons) {
                AnimatedFadingButtons(
                    visible = showLabelsState.value,
                    animationDurationMillis = animationDurationMillis,
                    animationDelayMillis = buttonAnimationOffset.roundToInt(),
                    getStartedClicked = getStartedClicked,
                    doThisLaterClicked = doThisLaterClicked,
                )
            }

            // trigger the animations
            rememberCoroutineScope().launchSafe(
                block = remember(animationDurationMillis, showLabelsState) {
                    {
                        // Int divided by Long gives a Long in milliseconds, with integer division:
                        // 1000 gives 250 and 1001 also gives 250.
                        delay(animationDurationMillis / 4L)
                        // The flip from false to true starts every AnimatedVisibility enter
                        // animation above; writing true when it is already true leaves the state
                        // unchanged.
                        showLabelsState.value = true
                    }
                }
            )
        }
    }

    /**
     * Both buttons sit in one AnimatedVisibility, so they fade in as a single block with one
     * delay.
     */
    @Composable
    private fun AnimatedFadingButtons(
        visible: Boolean,
        animationDurationMillis: Int,
        animationDelayMillis: Int = 0,
        getStartedClicked: () -> Unit = {},
        doThisLaterClicked: () -> Unit = {},
    ) {
        // tween takes the duration first and then the delay, so the fade starts after
        // animationDelayMillis and lasts animationDurationMillis; only the enter transition is
        // set.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(
                initialAlpha = 0f,
                animationSpec = tween(animationDurationMillis, animationDelayMillis),
            ),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                ActionButton(
                    label = stringResource(R.string.get_started),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Spacing.S),
                    onClick = getStartedClicked,
                )

                HBTextButton(
                    label = stringResource(R.string.do_this_later),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = Spacing.MD, top = Spacing.S, end = Spacing.MD),
                    onClick = doThisLaterClicked,
                )
            }
        }
    }

    /**
     * Wraps a single label in AnimatedVisibility with a delayed alpha fade from 0. The modifier
     * goes to the text, not to the animation container.
     */
    @Composable
    private fun AnimatedFadingLabel(
        text: String,
        style: TextStyle,
        modifier: Modifier = Modifier,
        visible: Boolean,
        animationDurationMillis: Int,
        animationDelayMillis: Int = 0,
    ) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(
                initialAlpha = 0f,
                animationSpec = tween(animationDurationMillis, animationDelayMillis),
            ),
        ) {
            FadingLabel(
                text = text,
                style = style,
                modifier = modifier,
            )
        }
    }

    /**
     * Centres the text and replaces the style's colour with white, so every label shows white over
     * the dark background whatever colour the passed style carries.
     */
    @Composable
    private fun FadingLabel(
        text: String,
        style: TextStyle,
        modifier: Modifier = Modifier,
    ) {
        Text(
            text = text,
            modifier = modifier,
            textAlign = TextAlign.Center,
            style = style.copy(color = Color.White),
        )
    }

    /**
     * The preview starts with labels already shown and buttons on, so the final layout is visible
     * at once; the click callbacks keep their no-op defaults.
     */
    @OptIn(ExperimentalAnimationApi::class)
    @Preview(widthDp = 720, heightDp = 1280)
    @Composable
    private fun ScreenPreview() = RestAndroidTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            StarryBackgroundWithClouds()

            AnimatedFadingLabels(
                title = "Let us help you create a consistent sleep environment, just for you (or your little one).",
                subtitle = "To get started, please answer a few quick questions.",
                disclaimer = "(Tap anywhere to continue.)",
                showButtons = true,
                showLabels = true,
            )
        }
    }
}
