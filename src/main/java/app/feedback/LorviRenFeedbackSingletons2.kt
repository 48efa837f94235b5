/*
 * Holds two stored composable lambdas. One builds the feedback screen with fixed resource text,
 * four stars, a hardcoded tag list and empty callbacks. The other draws the close icon that the
 * feedback screen's close button uses as its content.
 */
package app.feedback

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

object LorviRenFeedbackSingletons2{
    val tagSectionLambda: @Composable () -> Unit = @Composable {
        val thank = StringSource.resource(R.string.thats_great_to_hear)
        val what = StringSource.resource(R.string.what_do_love_most)

        val tags = listOf(
            LorviRenTag(StringSource.literal("My kid sleeps better"), "", true),
            LorviRenTag(StringSource.literal("My kid falls asleep faster"), "", false),
            LorviRenTag(StringSource.literal("Wake ups are easier"), "", false),
            LorviRenTag(StringSource.literal("High quality sounds"), "", false),
            LorviRenTag(StringSource.literal("App is easy to use"), "", false),
            LorviRenTag(StringSource.literal("Hardware features"), "", true),
            LorviRenTag(StringSource.literal("Other"), "", false),
        )

        // All callbacks are empty and stars is fixed at 4, so taps here change nothing on screen.
        LorviRenFeedbackFullScreenV1(
            viewState = LorviRenFeedbackViewStateV1(
                stars = 4,
                title = thank,
                subtitle = what,
                tags = tags
            ),
            onStarsUpdated = {},
            onTagClicked = { _, _ ->  },
            onClose = {},
            shareFeedbackClicked = {}
        )
    }

    /**
     * The icon's content description comes from a string resource, so screen readers announce the
     * button.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = StringSource.resource(R.string.close).buildString()
        )
    }
}
