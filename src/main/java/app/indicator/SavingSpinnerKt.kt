/*
 * Shows a modal dialog with a Lottie moon animation and an optional caption while saving.
 * SavingSpinnerWithResource resolves a string source, by default the saving resource, and passes
 * the text to SavingSpinner, which builds the dialog.
 */
package app.indicator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color

@Composable
fun SavingSpinner(text: String?) {
    // With both flags false, neither a back press nor a tap outside closes the dialog, and
    // onDismissRequest does nothing. The dialog stays until the caller stops composing it.
    Dialog(
        properties = DialogProperties(false, false),
        onDismissRequest = {}
    ) {
        Box(
            modifier = Modifier.Companion
                .fillMaxSize(),
            contentAlignment = Alignment.Companion.Center
        ) {
            // The caption doubles as the animation's content description, so a null text leaves it
            // without one.
            LazyImage(
                source = ImageSource.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.loader_moon)
                ),
                contentDescription = text,
                modifier = Modifier.Companion.size(
                    120.dp
                )
            )
            // A Box stacks its children, so the caption is drawn centered over the animation, not
            // below it.
            if (text != null) {
                Text(
                    text = text,
                    color = Color.Black,
                    style = Cloud9Theme.typography.paragraphSmall
                )
            }
        }
    }
}

@Composable
fun SavingSpinnerWithResource(
    text: StringSource = StringSource.resource(
        R.string.saving
    )
) {
    SavingSpinner(
        text.buildString()
    )
}
