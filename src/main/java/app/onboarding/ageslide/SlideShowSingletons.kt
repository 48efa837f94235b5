/*
 * Keeps two composable lambdas in an object so each is built once. One fills the slideshow content
 * slot, whose signature takes the selected slide, the slide state and the pager scroll state. The
 * other is a completed label.
 */
package app.onboarding.ageslide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.slideshow.SlideStep
import app.theme.Cloud9Theme
import app.theme.label
import app.theme.typography
import com.lornerel.rest.R

object SlideShowSingletons {
    /**
     * Ignores all three arguments and draws only an empty full-width box in the theme background
     * colour. Its output therefore never changes with the selected slide or the scroll position.
     */
    val slideShowContentLambda: @Composable ColumnScope.(
        selectedSlide: SlideStep,
        slideState: State<SlideStep>,
        pagerScrollState: State<Float>
    ) -> Unit = { _, _, _ ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Cloud9Theme.colors.background),
        )
    }

    /**
     * The text matches IntroScreenSingletons.updateCompletedLambda, but this one is styled with
     * the default typography.label rather than Cloud9Theme.typography.label.
     */
    val slideShowCompletedLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.device_update_completed),
            color = Cloud9Theme.colors.primaryText,
            maxLines = 1,
            style = typography.label,
        )
    }
}
