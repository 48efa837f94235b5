/*
 * Renders a feedback prompt made of text and a bottom element picked by a content type: a star
 * rating, a support button, a heart icon, or nothing. LorviRenPrompt adapts view model state to
 * PromptBottom. PromptBottom turns the type into a composable lambda and hands it to PromptThing
 * for layout. PromptThing sets a remembered flag once its last spacer is drawn, and that starts a
 * one-second delayed call to onShown. For BottomContentType.None, no prompt is composed here and
 * onShown is not called from this code.
 */
package app.feedback

import app.theme.paragraph
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import app.lorviren.BottomContentType
import app.lorviren.LorviRenPromptViewModel
import app.theme.Cloud9Theme
import app.ui.button.ButtonVariant
import app.ui.button.OutlinedButton
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * The star choice is reported together with state.lorviRenType. onShown is wrapped in a lambda
 * so the plain callback fits the suspend parameter.
 */
@Composable
fun LorviRenPrompt(
    state: LorviRenPromptViewModel.State,
    modifier: Modifier = Modifier,
    onStarSelected: (Int, TenureStage) -> Unit,
    onSupportButtonClicked: () -> Unit,
    onShown: () -> Unit
) = PromptBottom(
    modifier = modifier,
    promptText = state.promptText,
    bottomContentType = state.bottomContentType,
    onShown = { onShown() },
    onStarSelected = { onStarSelected(it, state.lorviRenType) },
    onSupportButtonClicked = onSupportButtonClicked,
)

@Composable
fun PromptBottom(
    promptText: StringSource,
    modifier: Modifier = Modifier,
    bottomContentType: BottomContentType,
    onShown: suspend () -> Unit,
    onStarSelected: (Int) -> Unit,
    onSupportButtonClicked: () -> Unit
) {
    // The stars lambda calls through this updated reference, so it always reaches the newest
    // onStarSelected and the tenure stage it captures from the current state, not one from an
    // earlier composition.
    val currentOnStarSelected by rememberUpdatedState(onStarSelected)
    val bottomContent: (@Composable () -> Unit)? = when (bottomContentType) {
        BottomContentType.None -> null
        BottomContentType.Stars -> {
            ({ StarRating(0, 5, onRatingChanged = { currentOnStarSelected(it) }) })
        }

        BottomContentType.SupportButton -> {
            ({

                OutlinedButton(
                    onClick = onSupportButtonClicked,
                    text = StringSource.resource(R.string.get_support),
                    variant = ButtonVariant.Primary
                )
            })
        }

        BottomContentType.Heart -> {
            ({ Icon(Icons.Filled.Favorite, contentDescription = null) })
        }
    }
    // Inside run, `this` is the chosen lambda; a null lambda skips the whole prompt, text
    // included.
    bottomContent?.run {
        PromptThing(modifier, promptText, onShown, this)
    }
}

@Composable
fun PromptThing(
    modifier: Modifier,
    promptText: StringSource,
    onShown: suspend () -> Unit,
    bottomContent: @Composable () -> Unit
) {
    // The effect below is keyed only on visible, so this reference lets it call the latest onShown
    // without restarting when the callback changes.
    val currentOnShown by rememberUpdatedState(onShown)
    // The flag starts false, so the first launch of the effect returns at once; its first change
    // to true relaunches the effect.
    var visible by remember {
        mutableStateOf(false)
    }
    // Reports the prompt as shown one second after it was first drawn
    LaunchedEffect(visible) {
        if (!visible) return@LaunchedEffect
        // If the prompt leaves composition before the second passes, the effect is cancelled and
        // onShown is not called.
        delay(1.seconds)
        currentOnShown()
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(45.dp))
        Text(
            promptText.buildString(),
            style = Cloud9Theme.typography.paragraph
        )
        Spacer(Modifier.height(20.dp))
        bottomContent()
        // Drawing the last spacer marks the whole prompt as visible
        Spacer(Modifier.height(45.dp).drawBehind {
            // This runs on every draw. Writing true again stores an equal value, so the effect is
            // not relaunched.
            visible = true
        })
    }
}
