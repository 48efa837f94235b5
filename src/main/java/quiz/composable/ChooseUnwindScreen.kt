/*
 * Shows a screen for choosing an unwind, with the body picked by the load state: a spinner while
 * loading, an alert image on error, and once loaded a scrollable header and content list above a
 * column of buttons. The screen keeps no selection state of its own. The caller passes in which
 * item is previewed and which is selected, and card, play and button taps are reported back
 * through onContentChange as ContentState values. Premium status decides the header variant,
 * whether card stars are enabled, when the primary button is enabled and which state it sends.
 * QuizTopBar is drawn after the column inside the Box, so it sits on top of the content.
 */
package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.composables.button.textButton
import app.theme.TextStyles
import app.ui.container.ConstrainedDrawable
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.applyEnabledAlpha
import app.quiz.ChooseUnwindViewModel
import app.state.PremiumLoadState
import card.PlayableContentCard
import com.lornerel.rest.R

/**
 * Screen where user chooses an unwind
 */
@Composable
internal fun chooseUnwindScreen(
    modifier: Modifier = Modifier,
    uiState: PremiumLoadState<ChooseUnwindViewModel.ScreenState>,
    previewed: PairedContentDetails? = null,
    selected: PairedContentDetails? = null,
    onContentChange: (ContentState) -> Unit = {}
) = Box(
    modifier = modifier
        .fillMaxSize()
        .background(
            color = MaterialTheme.colors.background
        )
        .systemBarsPadding()
) {
    // Content and buttons share one Column, and renderLoadedPageContent claims weight(1f), so the
    // list takes the leftover height and the buttons stay at the bottom.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Any load state other than the three handled here falls to the empty else branch and
        // draws nothing under the top bar.
        when (uiState) {
            PremiumLoadState.Loading -> {
                // The loading box only wraps its height, so the spinner sits near the top rather
                // than in the middle of the screen.
                renderLoading(Modifier.wrapContentHeight().fillMaxWidth())
            }
            is PremiumLoadState.Error -> {
                // The error box fills the whole column, so renderError can centre its image on the
                // screen.
                renderError(Modifier.fillMaxSize())
            }
            is PremiumLoadState.Loaded -> {

                // The with block brings ScreenState's userHasPremium, items and button texts into
                // scope for both calls below.
                with(uiState.value) {

                    renderLoadedPageContent(
                        userHasPremium = userHasPremium,
                        userIsTrialEligible = userIsTrialEligible,
                        previewed = previewed,
                        selected = selected,
                        items = items,
                        onChange = onContentChange
                    )

                    // Non-premium users can always press the primary button; premium users need a
                    // preview first. For example, premium with previewed null gives false, and
                    // non-premium with previewed null gives true.
                    renderButtons(
                        enabled = previewed != null || !userHasPremium,
                        primary = primaryButtonText,
                        secondary = secondaryButtonText,
                        onPrimary = {
                            if (userHasPremium) {
                                // The primary button sends a state and does nothing else: Loading
                                // for premium users and Error otherwise. The caller decides what
                                // each one means.
                                onContentChange.invoke(ContentState.Loading)
                            } else {
                                onContentChange.invoke(ContentState.Error)
                            }
                        },
                        onSecondary = {
                            onContentChange.invoke(ContentState.Empty)
                        }
                    )
                }
            }
            else -> {}
        }
    }

    // This comes after the Column in the Box, so it is drawn over the content at the Box's default
    // top-start position.
    QuizTopBar(color = Color.White)
}

/**
 * Shows a full-width primary button with 16dp side padding, an optional text button below it and
 * an 8dp bottom gap.
 */
@Composable
private fun renderButtons(
    enabled: Boolean,
    primary: StringSource,
    secondary: StringSource?,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit
) = Column(
    modifier = Modifier
        .wrapContentHeight()
        .fillMaxWidth()
        .padding(top = 16.dp)
) {
    ActionButton(
        label = primary.buildString(),
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        enabled = enabled,
        onClick = onPrimary
    )

    // When secondary is null the text button is left out, so only the primary button and the
    // spacer remain.
    if (secondary != null) {
        textButton(
            text = secondary.buildString(),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            onClick = onSecondary
        )
    }

    Spacer(Modifier.height(8.dp))
}

/**
 * Needs a ColumnScope receiver for weight(1f). It is a vertically scrolling Box, so the optional
 * header image and the Column are stacked on top of each other.
 */
@Composable
private fun ColumnScope.renderLoadedPageContent(
    userHasPremium: Boolean,
    userIsTrialEligible: Boolean,
    previewed: PairedContentDetails?,
    selected: PairedContentDetails?,
    items: List<PairedContentDetails>,
    onChange: (ContentState) -> Unit
) = Box(
    modifier = Modifier
        .weight(1f)
        .verticalScroll(rememberScrollState())
) {

    // The header image is added before the Column, so for non-premium users the header and list
    // are drawn over it.
    if (!userHasPremium) {
        QuizHeaderImage(Modifier.fillMaxWidth())
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {

        // The premium header gets an icon step header; the non-premium header gets a promo title
        // and subtitle, plus a trial ribbon when the user is eligible.
        if (userHasPremium) {
            renderPremiumHeader()
        } else {
            renderNonPremiumHeader(showTrial = userIsTrialEligible)
        }

        // enabled follows premium status and ends up as starDisabled on each card. Preview and
        // select taps are wrapped as PreviewContent or ChooseContent.
        renderContentList(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = userHasPremium,
            previewed = previewed,
            selected = selected,
            items = items,
            onPreview = { onChange(ContentState.PreviewContent(it))  },
            onSelect = { onChange(ContentState.ChooseContent(it)) }
        )

        Spacer(
            Modifier.height(16.dp)
        )
    }
}

@Composable
private fun renderContentList(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    previewed: PairedContentDetails? = null,
    selected: PairedContentDetails? = null,
    items: List<PairedContentDetails> = emptyList(),
    onPreview: (PairedContentDetails) -> Unit = {},
    onSelect: (PairedContentDetails) -> Unit = {}
) = Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp)
) {
    // The playing and highlighted flags use ==, so an item that is equal to previewed or selected
    // is marked even if it is not the same instance. An empty list draws no cards.
    items.forEach { content ->

        PlayableContentCard(
            image = content.imageThumbnail,
            header = content.title,
            subtitle = null,
            caption = content.subtitle,
            starDisabled = !enabled,
            isPlaying = previewed == content,
            highlighted = selected == content,
            onPlayClick = { onPreview(content) },
            onClick = { onSelect(content) }
        )
    }
}

@Composable
private fun renderError(
    modifier: Modifier
) = Box(
    modifier = modifier
) {
    // The alert drawable is centred in the filled error box.
    ConstrainedDrawable(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center),
    ) {
        Image(painter = painterResource(R.drawable.ic_scan_alert), contentDescription = null)
    }
}

@Composable
private fun renderLoading(modifier: Modifier) = Box(
    modifier = modifier
) {
    // The 48dp vertical padding gives the spinner's wrapped-height box a visible size.
    CircularProgressIndicator(
        modifier = Modifier
            .wrapContentWidth(Alignment.CenterHorizontally)
            .padding(vertical = 48.dp)
            .align(Alignment.Center)
    )
}

@Composable
private fun renderNonPremiumHeader(
    showTrial: Boolean
) = Column(
    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // An empty TopAppBar takes up the bar's height at the top, so the header below starts under
    // the QuizTopBar drawn over it.
    TopAppBar(
        modifier = Modifier.applyEnabledAlpha(enabled = false)
    ) {}

    // Both callback parameters are given empty lambdas, so interactions on this step header have
    // no effect here.
    QuizStepHeaderContent(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 32.dp),
        {},
        {}
    )

    Text(
        text = stringResource(R.string.bedtime_routine_free_header_title),
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .align(Alignment.CenterHorizontally),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyles.headerStyle
    )

    Text(
        text = stringResource(R.string.bedtime_routine_free_header_subtitle),
        modifier = Modifier
            .padding(16.dp)
            .align(Alignment.CenterHorizontally),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyles.subtitleStyle
    )

    // The one-month-free ribbon is shown only when showTrial is true, which comes from
    // userIsTrialEligible.
    if (showTrial) {
        Image(
            painter = painterResource(R.drawable.ic_one_month_free_ribbon),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally)
        )
    }

    Spacer(
        Modifier.height(16.dp)
    )
}

@Composable
private fun renderPremiumHeader() = Column(
    modifier = Modifier.fillMaxWidth().wrapContentHeight()
) {
    TopAppBar(
        modifier = Modifier.applyEnabledAlpha(enabled = false)
    ) {}

    // The premium header shows the unwind icon with the premium title and subtitle strings, under
    // the same kind of empty bar.
    QuizStepHeader(
        icon = R.drawable.ic_unwind,
        title = stringResource(R.string.bedtime_routine_premium_header_title),
        subtitle = stringResource(R.string.bedtime_routine_premium_header_subtitle)
    )

    Spacer(
        Modifier.height(16.dp)
    )
}
