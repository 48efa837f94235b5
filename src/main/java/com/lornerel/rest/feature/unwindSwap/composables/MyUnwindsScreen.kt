/*
 * Renders the my-unwinds screen from a nullable state and turns two state flags into navigation
 * callbacks. MyUnwindsScreen watches savingState and navPaywall with LaunchedEffect, calling
 * onClose or showPaywall, then draws MyUnwindsContent, any prompt dialog and a saving indicator on
 * top of it. MyUnwindsContent lays out a scrolling column: top bar, the pager between two weighted
 * spacers, an optional carousel and the action button. User input goes back through onAction, or
 * through the button config's own onClick.
 */
package com.lornerel.rest.feature.unwindSwap.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TextInputPrompt
import com.lornerel.rest.feature.libraryComponent.carousel.composables.Carousel
import com.lornerel.rest.feature.textInput.Cloud9TextInputDialog
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsAction
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsSavingState
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsState
import loading.SavingIndicator
import app.bottomnav.Cloud9TopAppBar

@Composable
internal fun MyUnwindsScreen(
    state: MyUnwindsState?,
    onClose: () -> Unit,
    showPaywall: () -> Unit,
    onAction: (MyUnwindsAction) -> Unit
) {

    // Close the screen once saving has finished
    val savingState = state?.savingState
    // Keyed on savingState, so the effect reruns only when the value changes: reaching Done calls
    // onClose once, not on every recomposition. A null state gives a null key and does nothing.
    LaunchedEffect(savingState) {
        if (savingState == MyUnwindsSavingState.Done) {
            onClose()
        }
    }

    val navPaywall = state?.navPaywall
    // To open the paywall a second time, navPaywall must first change away from true and then back
    // to true.
    LaunchedEffect(navPaywall) {
        if (navPaywall == true) {
            showPaywall()
        }
    }

    MyUnwindsContent(
        state = state,
        onAction = onAction
    )

    // Drawn after the content so the dialog sits above it; a null prompt or any other type draws
    // nothing.
    when (val prompt = state?.prompt) {
        is PromptConfig -> ConfirmationAlert(prompt)
        is TextInputPrompt -> Cloud9TextInputDialog(prompt)
        else -> {}
    }

    // Composed last, so the indicator covers both the content and any open prompt while saving
    // runs.
    if (savingState == MyUnwindsSavingState.Saving) {
        SavingIndicator()
    }
}


@Composable
private fun MyUnwindsContent(
    state: MyUnwindsState?,
    onAction: (MyUnwindsAction) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With a null state or headerText, the title falls back to empty text.
            Cloud9TopAppBar(
                title = {
                    Text(text = state?.headerText?.let { it.resolve() } ?: "")
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                navigationIcon = {},
                backgroundColor = Color.Unspecified,
            )

            Spacer(modifier = Modifier.weight(1f))
            // While state is null, the pager is skipped and only the top bar and spacers render.
            state?.let {
                UnwindsFullScreenPager(
                    pages = it.pages,
                    currentIndex = it.currentIndex,
                    onAction = onAction,
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            state?.carouselItems?.let { carouselItems ->
                Carousel(items = carouselItems)
            }
            Spacer(modifier = Modifier.height(8.dp))

            state?.actionButton?.let {
                UnwindsButton(it)
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}


@Composable
private fun UnwindsButton(config: ActionButtonConfig) {
    // A null onClick both disables the button and passes an empty lambda in its place.
    Cloud9Button(
        text = config.text,
        type = config.type,
        enabled = config.onClick != null,
        onClick = config.onClick ?: {},
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
    )
}
