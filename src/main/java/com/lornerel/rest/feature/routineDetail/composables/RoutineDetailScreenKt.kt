/*
 * Draws a routine detail screen from a RoutineDetailState: a full-size background image, and over
 * it a scrollable column with a transparent top bar, centred title, subtitle and description
 * texts, and a translucent card of steps with an optional action button. A pending navigation
 * event from the state is passed to the caller inside an effect and then marked handled. Prompts
 * and the saving overlay are composed after the main Box. The private helpers get plain values
 * pulled from the state, not the state itself.
 */
package com.lornerel.rest.feature.routineDetail.composables

import action.ViewAction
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import button.ActionButtonModel
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import cloud9.card.Cloud9Card
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.painter
import co.vallenor.compose.util.resources.render
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.remote.kid.composables.ListDivider
import com.lornerel.rest.feature.remote.kid.composables.SettingRow
import com.lornerel.rest.feature.routineDetail.RoutineDetailNavigationEvent
import com.lornerel.rest.feature.routineDetail.replaceUnwindDialog.ReplaceUnwindPrompt
import com.lornerel.rest.feature.routineDetail.replaceUnwindDialog.ShowReplaceUnwindPrompt
import com.lornerel.rest.feature.routineDetail.viewModel.SavingState
import dimens.Dimensions
import app.indicator.LoadingOverlay
import overlay.SavingOverlay
import routine.Routine
import stepcard.StepContentCard
import stepcard.StepModel
import theme.AppColors
import theme.AppTypography

@Composable
fun RoutineDetailScreen(
    state: RoutineDetailState,
    onNavigationEvent: (RoutineDetailNavigationEvent) -> Unit
) {
    // The event object is the LaunchedEffect key, so the block runs again only when a different
    // event instance (or null) appears. A null key runs the block, but it sends nothing.
    val navigationEvent = state.navigation()
    LaunchedEffect(navigationEvent) {
        navigationEvent?.let {
            onNavigationEvent(it.value)
            // The event is marked handled only after the callback has returned.
            it.markHandled()
        }
    }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // This is the first child of the Box, so the Column composed after it draws on top. A null
        // image adds nothing to the Box.
        showImage(state.image())
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title and navigation icon slots are empty, so the bar shows only the optional
            // action button. The transparent background and status bar padding let the image show
            // behind it while the action stays below the status bar.
            Cloud9TopAppBar(
                title = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                navigationIcon = {},
                actions = {
                    state.navigationButton()?.let {
                        showIconButton(it)
                    }
                },
                backgroundColor = Color.Transparent,
            )

            showSummary(
                title = state.title(),
                subtitle = state.subtitle(),
                description = state.description(),
                steps = state.steps(),
                buttonModel = state.buttonModel()
            )
        }
    }

    // Prompts are composed in list order. Any prompt type other than the two matched here renders
    // nothing.
    state.prompts().forEach {
        when (it) {
            is PromptConfig -> ConfirmationAlert(it)
            is ReplaceUnwindPrompt -> ShowReplaceUnwindPrompt(it)
            else -> {}
        }
    }

    // Only Loading and Saving show an overlay; every other saving state shows none.
    when (state.savingState()) {
        SavingState.Loading -> LoadingOverlay()
        SavingState.Saving -> SavingOverlay()
        else -> {}
    }
}

/**
 * ContentScale.Crop fills the whole area and trims the edges to keep the aspect ratio. The null
 * content description marks the image as decorative.
 */
@Composable
private fun showImage(image: ImageSource?) {
    image?.let {
        LazyImage(
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            image = image
        )
    }
}

/**
 * Each text is optional, but every spacer is always emitted. If all three texts are null, there is
 * still 40 + 16 + 16 + 16 = 88dp of space before the card.
 */
@Composable
private fun showSummary(
    title: StringSource?,
    subtitle: StringSource?,
    description: StringSource?,
    steps: List<ZalteLioUiModel>,
    buttonModel: ActionButtonModel?
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(40.dp))
        title?.let {
            Text(
                text = it.render(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = AppTypography.headline,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        subtitle?.let {
            Text(
                text = it.render(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = AppTypography.subtitle,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        description?.let {
            Text(
                text = it.render(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = AppTypography.body,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        showActionCard(steps, buttonModel)
    }
}

/**
 * The card's onClick is empty, so tapping the card does nothing. Only the step rows and the button
 * inside it react. Zero shadow elevation and a translucent container keep the background image
 * visible through the card.
 */
@Composable
private fun showActionCard(steps: List<ZalteLioUiModel>, buttonModel: ActionButtonModel?) {
    Cloud9Card(
        onClick = {},
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        containerColor = colorResource(R.color.translucent_white_opacity_10),
        contentColor = LocalContentColor.current,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            showSteps(steps)
            Spacer(modifier = Modifier.height(32.dp))
            // The 32dp spacer above is emitted even when there is no button model, so an empty
            // button slot still leaves that gap.
            buttonModel?.let {
                Cloud9Button(
                    onClick = it.onClick,
                    text = it.text,
                    modifier = Modifier.fillMaxWidth(),
                    type = it.type,
                    size = it.size,
                )
            }
        }
    }
}

/**
 * The list mixes two variants. Step items become StepContentCards, and Button items become
 * SettingRows with a divider after them.
 */
@Composable
private fun showSteps(steps: List<ZalteLioUiModel>) {
    steps.forEachIndexed { index, uiModel ->
        when (uiModel) {
            is ZalteLioUiModel.Step -> {
                // The arguments are positional: the converted card model, the card background
                // colour, a composable slot for the leading icon, and the step's click handler.
                StepContentCard(
                    uiModel.step.toCardModel(),
                    AppColors.cardBackground,
                    {
                        // round translucent badge behind the step icon
                        Box(
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(colorResource(R.color.translucent_white_opacity_50))
                        ) {
                            // The icon is centred in a 32dp circle clipped from a half-translucent
                            // white background, with 12dp of space to its right.
                            LazyImage(
                                modifier = Modifier.align(Alignment.Center),
                                contentDescription = "icon",
                                image = uiModel.icon,
                            )
                        }
                    },
                    uiModel.onClick,
                )
            }

            is ZalteLioUiModel.Button -> {
                SettingRow(
                    model = uiModel.model,
                    enabled = uiModel.enabled,
                    onClick = remember { { _: ViewAction -> } },
                )
                // The check uses the item's position in the whole list, not just among buttons.
                // For example, with [Button, Step, Button], a divider follows index 0 only. The
                // last Button gets none, and Step items never get one.
                if (index < steps.count() - 1) {
                    ListDivider()
                }
            }
        }
    }
}

/**
 * The button size comes from Dimensions, and the button is always enabled. A tap calls the state's
 * onClick. The icon and its accessibility text are resolved from the button's ImageSource and
 * StringSource.
 */
@Composable
private fun showIconButton(button: RoutineDetailState.NavigationButton) {
    IconButton(
        modifier = Modifier
            .size(Dimensions.iconButtonSize),
        onClick = { button.onClick.invoke() },
        enabled = true,
    ) {
        Image(
            painter = button.icon.painter(),
            contentDescription = button.contentDescription.render(),
        )
    }
}

/**
 * Copies each Routine.Step field into the StepModel field of the same name, with no conversion, so
 * StepContentCard can render it.
 */
private fun Routine.Step.toCardModel(): StepModel =
    StepModel(
        title = title,
        description = description,
        value = value,
        backgroundColor = backgroundColor,
        iconId = iconId,
        contentDescriptionId = contentDescriptionId,
    )
