/*
 * Holds composable sample lambdas that build prompt content columns from literal strings, one
 * drawable resource and buttons whose click handlers do nothing. Each non-empty lambda creates its
 * title, text, image and buttons inside the composition. It then hands them by name to
 * promptContentColumnWithTitle. The two lambdas with content differ only in buttons and
 * arrangement.
 */
package app.prompt.layout

import androidx.compose.runtime.Composable
import app.ui4.DialogButton.NegativeButton
import app.ui4.DialogButton.NeutralButton
import app.ui4.DialogButton.PositiveButton
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

// Sample content for the prompt content column layouts.
object PromptContentColumnSingletons
{
    // Passes all three buttons and omits arrangement, so promptContentColumnWithTitle's default
    // arrangement applies.
    val promptDialogContent: @Composable () -> Unit = {
        val title = StringSource.literal("Title in here")
        val text = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit.")
        val image = ImageSource.fromResource(R.drawable.unwind_restore_reg_background)
        val neutralButton = NeutralButton(text = StringSource.literal("Cancel"), onClick = { })
        val negativeButton = NegativeButton(StringSource.literal("No")) { }
        val positiveButton = PositiveButton(StringSource.literal("Yes")) { }

        promptContentColumnWithTitle(
            title = title,
            text = text,
            image = image,
            neutralButton = neutralButton,
            negativeButton = negativeButton,
            positiveButton = positiveButton
        )
    }

    // Omits the neutral button, so that parameter must be optional. Positive is passed before
    // negative, which named arguments make harmless.
    val spacedPromptContent: @Composable () -> Unit = {
        val title = StringSource.literal("Title in here")
        val text = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit.")
        val image = ImageSource.fromResource(R.drawable.unwind_restore_reg_background)
        val negativeButton = NegativeButton(StringSource.literal("No")) { }
        val positiveButton = PositiveButton(StringSource.literal("Yes")) { }

        promptContentColumnWithTitle(
            title = title,
            text = text,
            image = image,
            arrangement = app.prompt.layout.ContentArrangement.Spaced,
            positiveButton = positiveButton,
            negativeButton = negativeButton
        )
    }

    // Placeholder content that renders nothing.
    val emptyContentOne: @Composable () -> Unit = {

    }
    val emptyContentTwo: @Composable () -> Unit = {

    }
}
