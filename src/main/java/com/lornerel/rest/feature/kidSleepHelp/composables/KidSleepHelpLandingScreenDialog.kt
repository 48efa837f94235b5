/*
 * Shows a full-screen dialog that introduces kid sleep help, driven by a composable model taken
 * from Koin. The model's UI state is collected as Compose state. That state supplies the action
 * button text, whether a nested dialog or a confirmation prompt is shown, and a navigation event
 * that closes the screen. User actions go back to the model as KidSleepHelpLandingEvent values:
 * Shown once on entry, ButtonClicked from the action button and DialogDismissed from the nested
 * dialog. The private composables below only lay out the fixed content: background art,
 * illustration, intro text, a three-page pager with dots, and the bottom button and footer.
 */
package com.lornerel.rest.feature.kidSleepHelp.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.asString
import com.lornerel.rest.composables.cloud9.button.Cloud9IconButton
import com.lornerel.rest.composables.cloud9.button.Cloud9IconButtonOptions
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.kidSleepHelp.viewmodel.KidSleepHelpLandingComposableModel
import composablemodel.rememberComposableModel
import di.LocalKoinScopeProvider
import kidsleephelp.KidSleepHelpLandingEvent
import kidsleephelp.KidSleepHelpLandingState
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import res.R
import theme.AppTheme
import theme.BackgroundColors
import theme.BrandColors
import theme.CardBackgroundColor
import theme.HeadlineColor
import theme.IllustrationBackgroundColor
import theme.TextColors
import theme.body
import theme.title

@Composable
fun KidSleepHelpLandingScreenDialog(onDismiss: () -> Unit) {
    // Remembered with the constant key Unit, so every recomposition passes the same
    // ParametersDefinition lambda to koinInject instead of a new one.
    val parameters: ParametersDefinition = remember(Unit) { { parametersOf(Unit) } }
    // A scope provider from the composition takes precedence over the current Koin scope
    val scopeProvider = LocalKoinScopeProvider.current
    val injectedModel = if (scopeProvider == null) {
        koinInject<KidSleepHelpLandingComposableModel>(parameters = parameters)
    } else {
        koinInject<KidSleepHelpLandingComposableModel>(scope = scopeProvider(), parameters = parameters)
    }
    // The injected instance goes through rememberComposableModel with Unit as its key. The result
    // is cast back to KidSleepHelpLandingComposableModel so that observeUiState and onEvent can be
    // called on it.
    val viewModel = rememberComposableModel(injectedModel, Unit) as KidSleepHelpLandingComposableModel
    // collectAsState turns the model's state stream into Compose state, so each new emission
    // recomposes this function and every child that reads uiState.
    val uiState by viewModel.observeUiState().collectAsState()

    // Runs before the Dialog is built, so a pending navigation event is handled whatever the
    // dialog content is.
    HandleNavEvents(uiState, onDismiss)

    // The Unit key makes this effect run once each time the screen enters composition, not on
    // recomposition, so Shown is sent a single time per appearance.
    LaunchedEffect(Unit) {
        viewModel.onEvent(KidSleepHelpLandingEvent.Shown)
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Box children are drawn in order: the background image first, then the content, then the
        // close button. This keeps the close button above everything else and clickable.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(BackgroundColors.dialog)
                .systemBarsPadding()
        ) {
            ShowBackgroundImage(ImageSource.resource(R.drawable.kid_sleep_help_background))
            ShowContent(uiState) {
                viewModel.onEvent(KidSleepHelpLandingEvent.ButtonClicked)
            }
            Box(
                modifier = Modifier
                    .padding(top = 16.dp, end = 16.dp)
                    .align(Alignment.TopEnd)
            ) {
                // The close button calls onDismiss directly, the same callback as a back press or
                // outside tap, without sending an event to the model.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.TopEnd),
                    content = {
                        Text(
                            text = "✕",
                            color = AppTheme.colors.primary,
                            fontSize = 20.sp,
                        )
                    }
                )
            }
        }
    }

    // The nested dialog is composed only while the state flag is true. Its dismissal is sent to
    // the model as DialogDismissed and not handled here, so whether it stays visible depends on
    // the next state.
    if (uiState.showDialog) {
        KidSleepHelpDialog({ viewModel.onEvent(KidSleepHelpLandingEvent.DialogDismissed) })
    }

    // A null showPrompt composes nothing. Any non-null prompt is handed to ShowPrompt.
    uiState.showPrompt?.let {
        ShowPrompt(it)
    }
}

@Composable
private fun HandleNavEvents(uiState: KidSleepHelpLandingState, onDismiss: () -> Unit) {
    // Keyed on navEvent, the effect restarts whenever a different event object arrives. A null
    // event does nothing. A non-null one first closes the screen through onDismiss and then calls
    // consume() on it.
    LaunchedEffect(uiState.navEvent) {
        uiState.navEvent?.let {
            onDismiss()
            it.consume()
        }
    }
}

@Composable
private fun ShowBackgroundImage(imageSource: ImageSource) {
    // FillWidth scales the image to the full width and keeps its aspect ratio, and TopCenter pins
    // it to the top. Any leftover height below shows the dialog background colour. The null
    // description marks it as decorative.
    LazyImage(
        modifier = Modifier.fillMaxWidth(),
        contentDescription = null,
        alignment = Alignment.TopCenter,
        contentScale = ContentScale.FillWidth,
        imageSource = imageSource,
    )
}

@Composable
private fun ShowContent(uiState: KidSleepHelpLandingState, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // weight(1f) gives this scrolling column only the height left after the bottom section is
        // measured, so the button and footer stay fixed at the bottom while the intro and pager
        // scroll above them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(80.dp))
            ShowIllustration(
                illustration = R.drawable.kid_sleep_help_illustration,
                size = 150.dp,
            )
            Spacer(modifier = Modifier.height(12.dp))
            ShowIntroText()

            Spacer(modifier = Modifier.height(48.dp))

            ShowPagerWithIndicators()

            Spacer(modifier = Modifier.height(32.dp))
        }
        ShowBottomSection(uiState, onClick)
    }
}

@Composable
private fun ShowIllustration(
    illustration: Int,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // The 6dp border uses the same colour as the fill, so it shows as a solid ring around the
    // cropped image. Crop fills the whole circle even when the drawable's aspect ratio differs.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .border(6.dp, IllustrationBackgroundColor, CircleShape)
            .background(IllustrationBackgroundColor)
    ) {
        Image(
            painter = painterResource(illustration),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun ShowIntroText() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // Both texts are centred, and the body sets an explicit 27sp line height on top of the
        // body style.
        Text(
            text = StringSource.resource(R.string.kid_sleep_help_intro_title).asString(),
            color = BrandColors.heading,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = StringSource.resource(R.string.kid_sleep_help_intro_body).asString(),
            color = AppTheme.colors.primary,
            textAlign = TextAlign.Center,
            lineHeight = 27.sp,
            style = AppTheme.typography.body,
        )
    }
}

@Composable
private fun ShowPagerWithIndicators() {
    // Each entry pairs a title string resource id with a body resource id. The pager, its page
    // count and the indicator dots all read this list, so adding a pair adds both a page and a
    // dot.
    val pages = listOf(
        R.string.kid_sleep_help_page_one_title to R.string.kid_sleep_help_page_one_body,
        R.string.kid_sleep_help_page_two_title to R.string.kid_sleep_help_page_two_body,
        R.string.kid_sleep_help_page_three_title to R.string.kid_sleep_help_page_three_body,
    )

    // The pageCount lambda reads pages.size, which is 3 here.
    val pagerState = rememberPagerState(pageCount = { pages.size })

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(24.dp),
        color = CardBackgroundColor,
        tonalElevation = 2.dp
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The page index from the pager picks the matching pair. For example, page 1 shows
            // page_two_title and page_two_body.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth()
            ) { page ->
                ShowPageContent(pages[page].first, pages[page].second)
            }

            Spacer(modifier = Modifier.height(12.dp))

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One dot per page. The dot whose index equals currentPage is drawn as selected,
                // so on the second page only dot 1 is at full colour.
                repeat(pages.size) { index ->
                    PageIndicatorDot(selected = index == pagerState.currentPage)
                }
            }
        }
    }
}

@Composable
private fun ShowPageContent(
    title: Int,
    description: Int,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is limited to three lines and ends with an ellipsis. The description below has
        // no line limit and wraps freely.
        Text(
            text = stringResource(title),
            modifier = Modifier.fillMaxWidth(),
            color = HeadlineColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = AppTheme.typography.body
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(description),
            color = TextColors.secondary,
            style = AppTheme.typography.bodySmall
        )
    }
}

@Composable
private fun PageIndicatorDot(selected: Boolean) {
    // Unselected dots use the primary colour at 25% alpha, so they show as faded versions of the
    // selected dot.
    val color = if (selected) AppTheme.colors.primary else AppTheme.colors.primary.copy(alpha = 0.25f)
    Box(
        modifier = Modifier
            .size(8.dp)
            .clip(CircleShape)
            .background(color)
    )
}

@Composable
private fun ShowBottomSection(uiState: KidSleepHelpLandingState, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ShowActionButton(uiState, onClick)
        Spacer(modifier = Modifier.height(12.dp))
        ShowFooterText()
    }
}

@Composable
private fun ShowActionButton(
    uiState: KidSleepHelpLandingState,
    onClick: () -> Unit
) {
    // The label comes from uiState.buttonText, so the model controls what the button says. The
    // click is forwarded through onClick as ButtonClicked.
    Cloud9IconButton(
        modifier = Modifier.fillMaxWidth(),
        text = uiState.buttonText,
        icon = IconResource.resource(R.drawable.ic_kid_sleep_help_button),
        size = Cloud9IconButtonOptions.IconSize.Regular,
        gravity = Cloud9IconButtonOptions.IconGravity.Left,
        type = Cloud9IconButtonOptions.Type.Primary,
        onClick = onClick,
    )
}

@Composable
private fun ShowFooterText() {
    // The explicit fontSize, fontWeight and lineHeight arguments take precedence over the matching
    // values in the body style.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        text = StringSource.resource(R.string.kid_sleep_help_footer).asString(),
        color = TextColors.tertiary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp,
        style = AppTheme.typography.body
    )
}

@Composable
private fun ShowPrompt(it: Prompt) {
    // Only a PromptConfig is rendered, as a ConfirmationAlert. Any other Prompt type draws nothing
    // here.
    when (it) {
        is PromptConfig -> ConfirmationAlert(it)
    }
}
