/*
 * Renders the routine-sharing screen for a token. The entry composable gets a Koin view model
 * built with that token, starts its load once, and collects its state. The content composable
 * passes on any navigation event in that state and shows a loading, error or dialog layout chosen
 * from the state's content. It then draws every pending prompt over that layout. The error
 * layout's button and the dialog's cancel button both leave through the back-press dispatcher, and
 * the dialog stacks its step cards joined by short vertical lines.
 */
package com.lornerel.rest.feature.routineSharing.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.base.payWall.FentenoPaywallDialog
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.image.SourceImage
import com.lornerel.rest.composables.prompt.ActionSheetPrompt
import com.lornerel.rest.composables.prompt.DisplayActionSheetPrompt
import com.lornerel.rest.feature.edit.support.kid.PaywallPrompt
import com.lornerel.rest.feature.remote.kid.composables.KidStepCard
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import com.lornerel.rest.feature.routineSharing.viewModel.RoutineSharingViewModel
import app.ui5.ConsumableEvent
import app.indicator.LoadingIndicator
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import screen.ScreenSurface
import theme.AppTheme
import theme.BorderColors
import theme.PrimaryTextColors
import theme.SecondaryTextColors
import theme.body
import theme.heading
import theme.subtitle
import theme.title

@Composable
fun RoutineSharingScreen(
    token: String,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit
) {
    // The token reaches the view model through Koin's parametersOf, so the view model is built
    // with the token of the routine being shared.
    val viewModel: RoutineSharingViewModel = koinViewModel { parametersOf(token) }

    // Keyed on Unit, so the load starts once when this composable enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // Reading the collected value here means every new state from the view model recomposes this
    // screen and its content.
    val state: RoutineSharingState = viewModel.observeState().collectAsState().value

    RoutineSharingContent(state, onNavigationEvent)
}

@Composable
private fun RoutineSharingContent(state: RoutineSharingState, onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit) {
    val event = state.event
    // The effect restarts only when the event key changes by equality, so an unchanged event is
    // not forwarded again on recomposition, and a null event does nothing.
    LaunchedEffect(event) {
        state.event?.let {
            onNavigationEvent(it)
        }
    }

    ScreenSurface(modifier = Modifier.fillMaxSize()) {
        // The when has no else branch, so it covers Loading, Error and every Dialog; a new content
        // case must be handled here too.
        when (state.content) {
            RoutineSharingScreenState.Loading -> LoadingIndicator()
            RoutineSharingScreenState.Error -> ErrorState()
            is RoutineSharingScreenState.Dialog -> DialogContent(dialog = state.content)
        }

        // Pending prompts are shown on top of the screen content
        for (prompt in state.prompts) {
            // Prompts are drawn in list order after the main content, so later ones sit on top;
            // prompt types other than these two are ignored.
            when (prompt) {
                is ActionSheetPrompt -> DisplayActionSheetPrompt(prompt)
                is PaywallPrompt -> FentenoPaywallDialog(prompt.pageViewSource, prompt.placement) { purchased: Boolean ->
                    if (purchased) {
                        prompt.onPurchased()
                    } else {
                        prompt.onDismissed()
                    }
                }
                else -> {}
            }
        }
    }
}

@Composable
private fun ErrorState() {
    // The owner can be null, for example when no dispatcher owner is provided; the okay button
    // then does nothing.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // This spacer and the one above the button share the free height equally, which centres
        // the icon and text block vertically above the button.
        Spacer(modifier = Modifier.weight(1f))
        SourceImage(
            ImageSource.vector(Icons.Filled.Warning, StringSource.resource(R.string.warning_icon)),
            null,
            Modifier.size(44.dp),
            Color.Unspecified
        )
        Spacer(modifier = Modifier.height(33.dp))
        Text(
            text = stringResource(R.string.oops_something_went_wrong),
            color = Color.Unspecified,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.we_cant_seem_to_find_try_again),
            color = SecondaryTextColors.main,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
        Spacer(modifier = Modifier.weight(1f))
        // Remembered against the owner, so the click lambda is rebuilt only when the dispatcher
        // owner changes.
        val onOkClick: () -> Unit = remember(backDispatcherOwner) {
            { backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() }
        }
        Cloud9Button(
            onClick = onOkClick,
            text = StringSource.resource(R.string.okay),
            modifier = Modifier.fillMaxWidth(),
            type = Cloud9ButtonOptions.Type.Primary
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
private fun DialogContent(dialog: RoutineSharingScreenState.Dialog) {
    // Holds the current dispatcher in updated state, so the cancel lambda below always reads the
    // latest one.
    val backDispatcher by rememberUpdatedState(LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher)

    // Resolved during composition, so text from resources follows the current configuration.
    val title = dialog.title.resolve()
    val body = dialog.body.resolve()
    Column(
        modifier = Modifier.padding(16.dp, 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // As in the error layout, this spacer and the one after the step cards split the free
        // height, so the text and cards sit centred above the buttons.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = title,
            color = PrimaryTextColors.main,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.heading
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = body,
            color = SecondaryTextColors.main,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.subtitle
        )
        Spacer(modifier = Modifier.height(48.dp))
        renderStepCards(dialog.steps)
        Spacer(modifier = Modifier.weight(1f))

        Cloud9Button(
            onClick = dialog.onPrimaryClick,
            text = dialog.primaryLabel,
            modifier = Modifier.fillMaxWidth(),
            type = Cloud9ButtonOptions.Type.Primary
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The dismiss callback runs before the back press, so the view model learns of the cancel
        // before the screen is popped.
        Cloud9Button(
            onClick = {
                dialog.onDismiss()
                backDispatcher?.onBackPressed()
            },
            text = StringSource.resource(R.string.cancel),
            modifier = Modifier.fillMaxWidth(),
            type = Cloud9ButtonOptions.Type.SecondaryDark
        )
    }
}

@Composable
private fun renderStepCards(steps: List<RoutineSharingScreenState.Step>) {
    // A connector goes before every card except the first, so three steps give two connectors, and
    // an empty list draws nothing.
    steps.forEachIndexed { index: Int, step: RoutineSharingScreenState.Step ->
        if (index != 0) {
            // Vertical connector line between consecutive step cards
            Box(
                modifier = Modifier.size(36.dp, 30.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 2.4dp line fills the box's 30dp height and is centred across its 36dp width.
                Divider(
                    modifier = Modifier.fillMaxHeight()
                        .width(2.4.dp),
                    color = BorderColors.divider
                )
            }
        }
        // Cards are read-only with no click handler and an empty subtitle, so the steps are
        // display only.
        KidStepCard(
            modifier = Modifier.clip(RoundedCornerShape(8.dp)),
            icon = step.icon,
            iconColor = step.iconColor,
            image = step.image,
            title = step.title,
            subtitle = StringSource.empty(),
            caption = step.caption,
            readOnly = true,
            onClick = null
        )
    }
}
