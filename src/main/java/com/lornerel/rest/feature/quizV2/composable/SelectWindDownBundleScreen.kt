/*
 * Renders the quiz step where the user picks a wind-down bundle, switching on a premium-status UI
 * state between an error image, a loading spinner, and a scrollable bundle list with action
 * buttons beneath it. The public screen keeps no state of its own except scroll position: the
 * caller passes the selection, playback and items, and every user intent comes back as a
 * WindDownBundleAction through one onClick callback. Premium status decides the header, the
 * primary button's label and action, whether a skip button appears and whether the primary button
 * is enabled. The top bar is drawn last in the outer Box so it stays above the scrolling content.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.google.accompanist.insets.navigationBarsPadding
import com.lornerel.rest.R
import com.lornerel.rest.composables.ConstrainedDrawable
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.composables.button.HBTextButton
import app.ui5.visibleOrInvisible
import com.lornerel.rest.domain.usecase.content.IContent
import com.lornerel.rest.domain.usecase.content.WindDownBundleData
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.ui.UIState

/**
 * The selected and playing bundles are matched against items by sound id, not by instance, so the
 * caller can pass fresh copies; null means nothing is selected or playing.
 */
@Composable
fun SelectWindDownBundleScreen(
    premiumState: UIState<Boolean>,
    trialEligible: Boolean,
    selected: WindDownBundleData? = null,
    playing: WindDownBundleData? = null,
    items: List<WindDownBundleData> = emptyList(),
    onClick: (WindDownBundleAction) -> Unit = {}
) {
    // Navigation bar padding keeps the bottom action buttons above the system navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Error fills the whole column, while Loading takes only its wrapped height at the
            // top, so the spinner stays near the top rather than in the screen's middle.
            when (premiumState) {
                is UIState.Error -> {
                    Error(
                        modifier = Modifier.fillMaxSize()
                    )
                }
                UIState.Loading -> {
                    Loading(
                        modifier = Modifier
                            .wrapContentHeight()
                            .fillMaxWidth()
                    )
                }
                is UIState.Success -> {
                    // Weight 1 lets this inner column take all height left after Buttons, so only
                    // the header and list scroll while the buttons stay pinned at the bottom.
                    Column(
                        modifier = Modifier
                            .weight(1.0f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (premiumState.data) {
                            PremiumHeader()
                        } else {
                            NonPremiumHeader(trialEligible = trialEligible)
                        }
                        // Tapping a card's transport control sends PreviewBundle and tapping the
                        // card sends ChooseBundle; the screen does not change its own selection,
                        // so the caller must pass the new selected or playing value back in.
                        ListOfWindDownBundles(
                            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                            premium = premiumState.data,
                            selected = selected,
                            playing = playing,
                            bundles = items,
                            onTransportActionClicked = {
                                onClick(
                                    WindDownBundleAction.PreviewBundle(
                                        bundle = it
                                    )
                                )
                            },
                            onBundleClicked = {
                                onClick(
                                    WindDownBundleAction.ChooseBundle(
                                        bundle = it
                                    )
                                )
                            }
                        )
                        // Keeps some space between the last item on the list and the action buttons.
                        Spacer(modifier = Modifier.height(Spacing.MD))
                    }

                    // Premium users must pick a bundle before the primary button works, while
                    // non-premium users can always press it: premium=true with selected=null gives
                    // disabled, premium=false with selected=null gives enabled.
                    Buttons(
                        premium = premiumState.data,
                        trialEligible = trialEligible,
                        isEnabled = selected != null || !premiumState.data,
                        onClick = onClick
                    )
                }
            }
        }

        // Drawn after the Column so it overlays the content; the premium header reserves matching
        // space with an invisible app bar.
        QuizTopBar()
    }
}

@Composable
private fun Buttons(
    premium: Boolean,
    trialEligible: Boolean,
    isEnabled: Boolean,
    onClick: (WindDownBundleAction) -> Unit
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(top = Spacing.MD),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Premium takes priority over trial eligibility: premium=true always gives
        // select_wind_down, premium=false with trialEligible=true gives start_free_trial, and both
        // false gives reactivate.
        val primaryActionResourceId = when {
            premium -> R.string.select_wind_down
            trialEligible -> R.string.start_free_trial
            else -> R.string.reactivate
        }
        ActionButton(
            label = stringResource(
                id = primaryActionResourceId,
            ),
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = Spacing.MD),
            enabled = isEnabled,
            onClick = {
                if (premium) {
                    // Premium users confirm the bundle already chosen through ChooseBundle.
                    onClick(WindDownBundleAction.SelectChosenBundle)
                } else {
                    // Every non-premium tap sends StartFreeTrial, whichever of the two non-premium
                    // labels is shown.
                    onClick(WindDownBundleAction.StartFreeTrial)
                }
            }
        )
        // Non-premium users get a skip button.
        if (!premium) {
            HBTextButton(
                label = stringResource(id = R.string.no_thanks),
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = Spacing.MD),
                onClick = { onClick(WindDownBundleAction.Skip) }
            )
        }
        // Small bottom gap so the last button does not touch the navigation bar padding.
        Spacer(modifier = Modifier.height(Spacing.S))
    }
}

/**
 * Lays out one card per bundle with medium spacing between cards and passes each tap back with its
 * bundle.
 */
@Composable
private fun ListOfWindDownBundles(
    modifier: Modifier = Modifier,
    premium: Boolean = false,
    selected: WindDownBundleData? = null,
    playing: WindDownBundleData? = null,
    bundles: List<WindDownBundleData> = emptyList(),
    onTransportActionClicked: (WindDownBundleData) -> Unit = {},
    onBundleClicked: (WindDownBundleData) -> Unit = {}
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Spacing.MD),
        horizontalAlignment = Alignment.Start,
    ) {
        bundles.forEach { bundle ->
            val image = bundle.image
            val bundleName = bundle.bundleName
            val title = bundle.title
            val subtitle = bundle.subtitle
            // A null playing value makes the left side null, which never equals a bundle's id, so
            // no card shows as playing; if two bundles share a sound id, both are marked.
            val isPlaying = playing?.sound?.id == bundle.sound.id
            // Selection uses the same sound-id test as playback, so several cards can show as
            // selected if their sound ids match.
            val isSelected = selected?.sound?.id == bundle.sound.id
            WindDownBundleCard(
                image = image,
                bundleName = bundleName,
                title = title,
                subtitle = subtitle,
                premium = premium,
                playing = isPlaying,
                selected = isSelected,
                onTransportActionClicked = {
                    onTransportActionClicked(bundle)
                },
                onBundleClicked = {
                    onBundleClicked(bundle)
                }
            )
        }
    }
}

/**
 * Shows a centred alert drawable with no text and no retry action, so recovery depends on the
 * caller sending a new premium state.
 */
@Composable
private fun Error(
    modifier: Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        ConstrainedDrawable(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Center),
            drawableTop = R.drawable.ic_scan_alert,
        ) {
        }
    }
}

/**
 * A spinner with large vertical padding, centred in a box that wraps its height.
 */
@Composable
private fun Loading(
    modifier: Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .wrapContentWidth(align = Alignment.CenterHorizontally)
                .padding(vertical = Spacing.LGL)
                .align(alignment = Alignment.Center)
        )
    }
}

/**
 * Header for premium users; the invisible TopAppBar keeps its height in the layout so the step
 * header starts below the overlaid QuizTopBar.
 */
@Composable
private fun PremiumHeader() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Invisible app bar that keeps room for the top bar.
        TopAppBar(
            modifier = Modifier.visibleOrInvisible(false)
        ) {
        }
        // This call passes resource ids and strings, while the non-premium header passes
        // composable slots instead.
        QuizStepHeader(
            iconRes = R.drawable.ic_moon_with_clouds_outline,
            title = stringResource(id = R.string.choose_your_favorite_wind_down),
            subtitle = stringResource(id = R.string.prepare_your_mind),
        )
        Spacer(modifier = Modifier.height(Spacing.MD))
    }
}

/**
 * Paywall header for non-premium users: a cropped background image with the step header centred on
 * it, then white title and paywall text, then a free-month ribbon only for trial-eligible users.
 */
@Composable
private fun NonPremiumHeader(
    trialEligible: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // Crop scaling fills the full width and cuts off any overflow, so the header's height
            // follows the step header content.
            Image(
                painter = painterResource(id = R.drawable.ic_header_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(alignment = Alignment.Center),
                contentScale = ContentScale.Crop
            )

            // Arguments are positional here: a modifier, then an icon slot, then a title slot,
            // with no subtitle.
            QuizStepHeader(
                Modifier.align(alignment = Alignment.Center),
                {
                    Image(
                        painter = painterResource(id = R.drawable.ic_moon_with_clouds_outline),
                        contentDescription = null
                    )
                },
                {
                    Text(
                        text = stringResource(id = R.string.choose_your_favorite_wind_down)
                    )
                }
            )
        }

        Text(
            text = stringResource(id = R.string.snooze_inducing_content),
            modifier = Modifier
                .padding(horizontal = Spacing.MD)
                .align(alignment = Alignment.CenterHorizontally),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.Title2
        )
        Text(
            text = stringResource(id = R.string.wind_down_bundle_paywall),
            modifier = Modifier
                .padding(Spacing.MD)
                .align(alignment = Alignment.CenterHorizontally),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.Subhead
        )
        // Shown only when a trial is available, matching the start_free_trial label that Buttons
        // picks for the same case.
        if (trialEligible) {
            Image(
                painter = painterResource(
                    id = R.drawable.ic_one_month_free_ribbon
                ),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .align(alignment = Alignment.CenterHorizontally)
            )
        }
        Spacer(modifier = Modifier.height(Spacing.MD))
    }
}

/**
 * Preview of the premium success state with three fake bundles.
 */
@Preview
@Composable
private fun SelectWindDownBundleScreenPreview() {
    // Builds bundles with ids 0, 1 and 2 and text suffixes #1 to #3, so each card has a distinct
    // sound id for the selection and playback checks.
    val data = List(3) { index ->
        val suffix = "#${index + 1}"
        createFakeBundleData(
            "Loading $suffix",
            "Story $suffix",
            "Description for $suffix",
            index.toLong()
        )
    }

    RestAndroidTheme {
        // No selected value is passed, so under premium state the primary button shows as
        // disabled.
        SelectWindDownBundleScreen(
            premiumState = UIState.Success(data = true),
            trialEligible = true,
            items = data,
        )
    }
}

private fun createFakeBundleData(
    name: String,
    title: String,
    subtitle: String,
    id: Long
): WindDownBundleData {
    // The first two arguments get separate IContent objects that share the same id.
    return WindDownBundleData(
        createContent(id),
        createContent(id),
        title,
        name,
        subtitle,
        ""
    )
}

/**
 * An anonymous IContent that supplies only an id, which is the one field the sound-id comparisons
 * in this screen read.
 */
private fun createContent(contentId: Long) = object : IContent {
    override val id: Long
        get() = contentId
}
