/*
 * Renders a screen for choosing an intention: a cropped background image sits under a column with
 * an empty top bar, a title, a subtitle, a scrolling wheel of choices and an action button. State
 * is collected from the view model's viewState flow, and the wheel reports index changes back
 * through the state's onIndexSelected callback. Each choice is either a preset text option or a
 * free-text field, and only the row at selectedIndex holds focus. A non-null dialog value triggers
 * navigation: RoutineDetail opens the routine detail page, Closed pops the screen, and both then
 * call the view model's dismissDialog.
 */
package com.lornerel.rest.feature.intentions.composable

import app.theme.dialog
import app.theme.button
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import button.ActionButton
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.picker.HBNumberWheel
import com.lornerel.rest.feature.intentions.viewmodel.IntentionSelectionViewModel
import kotlinx.coroutines.delay
import app.indicator.LoadingOverlay
import resources.Drawables
import resources.Strings
import theme.AppTheme
import theme.WheelSelectionColor
import theme.body
import theme.subtitle
import theme.title

@Composable
private fun IntentionRow(modifier: Modifier, choice: IntentionInputContent, isFocused: Boolean) {
    // The requester is remembered per row, so the effect below and the modifier refer to the same
    // instance across recompositions.
    val focus = remember { FocusRequester() }
    // The focused row takes focus right away; others release it after a short delay.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            focus.requestFocus()
        } else {
            // The effect is keyed on isFocused, so if the row becomes focused again within 200 ms
            // this coroutine is cancelled and the release never runs.
            delay(200)
            focus.freeFocus()
        }
    }
    // A plain Text has no focus target of its own, so the option gets focusable() after its
    // requester; BasicTextField is already focusable.
    when (choice) {
        is IntentionInputContent.IntentionInputState -> CustomIntentionField(
            modifier = modifier.focusRequester(focus),
            state = choice,
        )
        is IntentionInputContent.ChoiceOptionState -> ChoiceOptionText(
            modifier = modifier.focusRequester(focus).focusable(),
            option = choice,
        )
    }
}

@Composable
private fun ChoiceOptionText(
    modifier: Modifier,
    option: IntentionInputContent.ChoiceOptionState,
) {
    Text(
        modifier = modifier,
        text = option.source.resolve(),
        style = AppTheme.typography.body(),
        color = Color.White,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun CustomIntentionField(
    modifier: Modifier,
    state: IntentionInputContent.IntentionInputState,
) {
    // The field is controlled: it shows state.text, with null shown as empty, and every edit goes
    // only to state.onValueChange, so typed text appears once the state carries it back.
    BasicTextField(
        modifier = modifier
            .height(50.dp)
            .fillMaxWidth(),
        value = state.text ?: "",
        onValueChange = { updatedValue -> state.onValueChange(updatedValue) },
        textStyle = AppTheme.typography.body().copy(color = Color.White, textAlign = TextAlign.Center),
        singleLine = true,
        cursorBrush = SolidColor(Color.White),
        decorationBox = { inner ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The placeholder shows while the text is null or empty; inner() runs after it, so
                // the cursor and text draw over it in the same centered box.
                if (state.text.isNullOrEmpty()) {
                    Text(
                        text = "Type your own...",
                        style = AppTheme.typography.body(),
                        color = Color.White.copy(alpha = 0.65f),
                        textAlign = TextAlign.Center,
                    )
                }
                inner()
            }
        },
    )
}

@Composable
private fun IntentionSelectionContent(
    modifier: Modifier,
    state: IntentionsViewState,
) {
    when (val content = state.content) {
        // The overlay is paired with an empty Box carrying the caller's modifier, so the weighted
        // slot in the column still takes up space while loading.
        IntentionsContent.Loading -> {
            LoadingOverlay()
            Box(modifier = modifier)
        }
        is IntentionsContent.Choices -> IntentionWheel(
            modifier = modifier,
            choices = content.items,
            selectedIndex = state.selectedIndex,
            onIndexSelected = state.onIndexSelected,
        )
    }
}

@Composable
private fun IntentionWheel(
    modifier: Modifier,
    selectedIndex: Int,
    choices: List<IntentionInputContent>,
    onIndexSelected: (Int) -> Unit,
) {
    // The wheel works on positions rather than items; for three choices the values are [0, 1, 2].
    // The list is rebuilt only when the count changes.
    val indices = remember(choices.size) { choices.indices.toList() }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // With no choices the wheel is skipped, and only an empty centered Box remains.
        if (indices.isNotEmpty()) {
            // itemContent maps each wheel value back into choices by index; only the row equal to
            // selectedIndex is marked focused, so moving the selection moves focus.
            HBNumberWheel(
                selectedValue = selectedIndex,
                onValueChanged = { onIndexSelected(it) },
                values = indices,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                numberOfItemsVisible = 3,
                highlightColor = WheelSelectionColor,
                itemContent = { index, itemHeight ->
                    IntentionRow(
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .heightIn(max = itemHeight),
                        choice = choices[index],
                        isFocused = index == selectedIndex,
                    )
                },
                wheelHeight = 50.dp
            )
        }
    }
}

@Composable
private fun IntentionSelectionHeader(state: IntentionsViewState) {
    // The gradient modifier comes before systemBarsPadding, so it covers the whole column area,
    // including behind the system bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .withGradientBackground(AppTheme.colors.background)
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Cloud9TopAppBar(
            title = {},
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            navigationIcon = {},
            backgroundColor = Color.Transparent,
        )
        Text(
            modifier = Modifier.padding(horizontal = 24.dp),
            text = stringResource(Strings.intentionSelectionTitle),
            style = AppTheme.typography.title(),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            modifier = Modifier.padding(horizontal = 24.dp),
            text = stringResource(Strings.intentionSelectionSubtitle),
            style = AppTheme.typography.subtitle(),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
        // weight(1f) gives the wheel all the height left between the subtitle and the action
        // button.
        IntentionSelectionContent(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = state,
        )
        ActionButton(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(vertical = 16.dp),
            state.actionButton,
        )
    }
}

/**
 * Only a RoutineDetail with a non-empty name yields text, formatted into customIntentionLabel; an
 * empty or null name, or Closed, gives null.
 */
@Composable
private fun toDisplayMessage(state: IntentionsDialog): String? = when (state) {
    is IntentionsDialog.RoutineDetail -> if (state.name.isNullOrEmpty().not()) stringResource(Strings.customIntentionLabel, state.name) else null
    IntentionsDialog.Closed -> null
}

@Composable
fun IntentionSelectionScreen(
    viewModel: IntentionSelectionViewModel,
    popScreen: () -> Unit,
    navigateToRoutineDetailPage: (routineId: String, customIntentionName: String?) -> Unit,
) {
    val state by viewModel.viewState.collectAsState()
    // The message is computed in composition because stringResource is composable, so the effect
    // below can only read the captured result.
    val dialogMessage = state.dialog?.let { toDisplayMessage(it) }
    val dialog = state.dialog

    // The effect restarts each time the dialog value changes; a null dialog does nothing.
    LaunchedEffect(dialog) {
        when (dialog) {
            is IntentionsDialog.RoutineDetail -> {
                // The message passed is the one computed in the composition that launched this
                // effect; it is null for routines without a custom name.
                navigateToRoutineDetailPage(dialog.id, dialogMessage)
                viewModel.dismissDialog()
            }
            IntentionsDialog.Closed -> {
                popScreen()
                viewModel.dismissDialog()
            }

            null -> Unit
        }
    }
    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.trackViewed() }

    Box(
        modifier = Modifier
            .background(AppTheme.colors.background),
    ) {
        // The image fills the box, cropped and anchored top-start; the header is drawn after it,
        // so it sits on top.
        LazyImage(
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            alignment = Alignment.TopStart,
            contentScale = ContentScale.Crop,
            requestData = ImageSource.fromResource(Drawables.intentionSelectionBackground)
        )

        IntentionSelectionHeader(state = state)
    }
}


/**
 * The vertical gradient runs from transparent at the top to primaryColor at the halfway point;
 * below that it stays solid, so the lower half fully covers the image.
 */
private fun Modifier.withGradientBackground(primaryColor: Color): Modifier {
    return this.then(
        Modifier.background(
            brush = Brush.verticalGradient(
                0.0f to Color.Transparent,
                0.50f to primaryColor
            )
        )
    )
}
