/*
 * Shows a feedback prompt made of a headline text and one bottom element chosen by
 * BottomContentType, and reports back once the prompt has been drawn. The state-based overload
 * unpacks a LorviRenPromptViewModel.State and tags star picks with its lorviRenType before
 * delegating to the first overload. That overload turns the type into a composable and hands it to
 * PromptThing. PromptThing lays out spacers, the text and the bottom content, and calls onShown
 * one second after the final spacer first draws.
 */
package com.lornerel.rest.feature.feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.feature.lorviRen.BottomContentType
import com.lornerel.rest.feature.lorviRen.LorviRenPromptViewModel
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import button.Cloud9OutlinedButton
import button.HeartIcon
import theme.AppTheme
import theme.headline

@Composable
internal fun LorviRenPrompt(
    promptText: StringSource,
    modifier: Modifier = Modifier,
    bottomContentType: BottomContentType,
    onShown: suspend () -> Unit,
    onStarSelected: (Int) -> Unit,
    onSupportButtonClicked: () -> Unit,
) {
    // Lets the star lambda always call the newest onStarSelected, even if StarRating keeps the
    // lambda it first received.
    val onStarSelectedLatest by rememberUpdatedState(onStarSelected)
    val bottomContent: (@Composable () -> Unit)? = when (bottomContentType) {
        // With None nothing is composed at all, so onShown is never called for this type.
        BottomContentType.None -> null
        // The rating always starts with no star selected, out of five.
        BottomContentType.Stars -> {{ StarRating(selectedStarNumber = 0, totalStars = 5, onStarSelected = { onStarSelectedLatest(it) }) }}
        BottomContentType.Heart -> {{ HeartIcon() }}
        BottomContentType.SupportButton ->
            {{ Cloud9OutlinedButton(
                title = StringSource.resource( R.string.get_support),
                type = Cloud9OutlinedButtonOptions.Type.Primary,
                onClick = onSupportButtonClicked
            ) }}
    }
    bottomContent?.let {
        PromptThing(
            modifier = modifier,
            promptText = promptText,
            onShown = onShown,
            bottomContent = it,
        )
    }
}

@Composable
internal fun LorviRenPrompt(
    state: LorviRenPromptViewModel.State,
    modifier: Modifier = Modifier,
    onStarSelected: (Int, LorviRenType) -> Unit,
    onSupportButtonClicked: () -> Unit,
    onShown: () -> Unit,
) {
    LorviRenPrompt(
        modifier = modifier,
        promptText = state.promptText,
        bottomContentType = state.bottomContentType,
        onShown = onShown,
        onStarSelected = { onStarSelected(it, state.lorviRenType) },
        onSupportButtonClicked = onSupportButtonClicked,
    )
}

@Composable
internal fun PromptThing(
    modifier: Modifier,
    promptText: StringSource,
    onShown: suspend () -> Unit,
    bottomContent: @Composable () -> Unit
) {
    // Keeps the effect below calling the current onShown without restarting when the callback
    // changes.
    val onShownLatest by rememberUpdatedState(onShown)

    // state to track whether the prompt has been shown
    val shownBottom = remember { mutableStateOf(false) }

    // Keyed on the flag, the effect first runs with false and returns at once, then restarts when
    // it turns true; leaving composition during the one-second delay cancels the call.
    LaunchedEffect(shownBottom.value) {
        if (!shownBottom.value) return@LaunchedEffect
        delay(1.seconds)
        onShownLatest()
    }

    val spacerSize = 45.dp

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.size(spacerSize))

        // Text content
        Text(
            text = promptText.resolve(),
            style = AppTheme.typography.headline
        )

        Spacer(modifier = Modifier.size(20.dp))

        // Bottom content
        bottomContent()

        Spacer(modifier = Modifier.size(spacerSize)
           .drawBehind {
               // Flips the flag only once the last spacer is actually drawn; later draws write the
               // same true value, so the effect is not relaunched.
               shownBottom.value = true
           })
    }
}
