/*
 * Holds two composable lambdas as JVM static fields, so each is built once and reused rather than
 * recreated at every call site. The first draws one line of label-styled text from a string
 * resource in the theme's primary text colour. The second renders the pre-slideshow animation with
 * fixed copy, a fixed registration timer and an action button whose click handler does nothing, so
 * it only displays content.
 */
package app.onboarding

import app.theme.label
import app.theme.title
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import slideshow.RegistrationTimerContent
import app.theme.Cloud9Theme
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * The two fields are independent: neither reads anything from the other, and both take their
 * styling only from the theme.
 */
internal object ComposableSingletons {
    @JvmField
    val lambda1: @Composable () -> Unit = {
            Text(
                text = stringResource(id = R.string.device_update_completed),
                color = Cloud9Theme.colors.primaryText,
                maxLines = 1,
                style = Cloud9Theme.typography.label
            )
        }
    /**
     * The blurbs are numbered 1 to 3, and only the first uses the title style; the other two use
     * body1. The timer is given constant values of 2 minutes minimum, 8 remaining and a length of
     * 4.
     */
    @JvmField
    val lambda2: @Composable () -> Unit = {
                PreSlideShowAnimation(
                    actionButtonText = StringSource.literal("Continue"),
                    textBlurbs = listOf(
                        TextBlurb(
                            1,
                            Cloud9Theme.typography.title,
                            R.string.whats_the_big_deal_with_rest
                        ),
                        TextBlurb(
                            2,
                            Cloud9Theme.typography.body1,
                            R.string.experts_agree_that_a_good_nights_sleep
                        ),
                        TextBlurb(
                            3,
                            Cloud9Theme.typography.body1,
                            R.string.restore_helps_you_create_simple_sleep_rituals
                        )
                    ),
                    timerContent = RegistrationTimerContent(
                        minimumTimeMinutes = 2,
                        remainingTimeMinutes = 8,
                        timerLengthMinutes = 4,
                        caption = StringSource.resource(R.string.please_keep_page_open)
                    ),
                    onActionButtonClicked = {}
                )
            }
}
