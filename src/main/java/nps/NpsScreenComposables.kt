/*
 * Provides reusable composable lambdas: two loading displays, an empty slot, a support-link label,
 * a feedback placeholder, and two sample screens built with fixed data and no-op callbacks.
 */
package nps

import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.composables.BlockingSpinner
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.animation.AnimatedVisibilityScope
import app.theme.TextStyles
import androidx.compose.foundation.layout.RowScope
import java.util.Locale

// Composable lambdas shared by the NPS screen and its previews.
object NpsScreenComposables {
    /**
     * Runs as AnimatedVisibility content and wraps the loading text in BlockingSpinner, whereas
     * loadingTextLambda shows the text alone.
     */
    val animatedVisibilityLambda: @Composable (AnimatedVisibilityScope.() -> Unit) =
        { BlockingSpinner { Text(stringResource(R.string.loading)) } }

    val loadingTextLambda: @Composable (() -> Unit) =
        { Text(stringResource(R.string.loading)) }

    /**
     * Draws nothing, for slots that need a composable but no content.
     */
    val emptyContentLambda: @Composable (() -> Unit) = {}


    /**
     * Sample data: 9, text "hello", two no-op callbacks, and a remembered SUBMISSION state that
     * persists across recompositions.
     */
    val submissionFormPreviewLambda: @Composable () -> Unit = {
        NpsSubmissionScreen(
            product = Product.RIOT,
            state = NpsScreenState(
                9,
                TextFieldValue("hello"),
                {},
                {},
                remember { mutableStateOf(SubmissionState.SUBMISSION) }
            )
        )
    }

    /**
     * Builds the full NpsScreen with five no-op callbacks, starting in SUBMISSION.
     */
    val submissionFormLambda: @Composable () -> Unit = {
        NpsScreen(
            Product.RIOT,
            {},
            {},
            {},
            {},
            {},
            remember { mutableStateOf(SubmissionState.SUBMISSION) }
        )
    }

    /**
     * Uppercasing uses the device's default locale, so casing follows its rules.
     */
    val textButtonLabelLambda: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.get_in_touch_with_hatch_support).uppercase(Locale.getDefault()),
            color = colorResource(id = R.color.teal),
            textAlign = TextAlign.Center,
            style = TextStyles.bodyMediumStyle,
        )
    }

    /**
     * The 60%-opaque white sets the hint apart from typed text, and alignment is forced to Start.
     */
    val feedbackPlaceholderLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.type_your_feedback_here),
            color = Color.White.copy(alpha = .6f),
            style = TextStyles.displayLargeStyle.copy(textAlign = TextAlign.Start)
        )
    }
}
