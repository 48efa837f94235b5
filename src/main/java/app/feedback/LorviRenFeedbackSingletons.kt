/*
 * Holds fixed composable lambdas: a close icon, and the full-screen feedback screen in two preset
 * states. Both feedback variants build the same view state (rating 4, the same header and titles,
 * and the shared tagGroups value) and differ only in the screen type. Every callback passed to the
 * screen is an empty lambda, so nothing the user does on these screens is reported outside them.
 */
package app.feedback

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import lorviren.LorviRenFeedbackViewState
import lorviren.LorviRenScreenType

object LorviRenFeedbackSingletons {

  /**
   * The content description comes from the close string resource, so screen readers announce the
   * icon in the current locale.
   */
  val closeButtonContent: @Composable () -> Unit = {
    Image(
      painter = painterResource(R.drawable.ic_close),
      contentDescription = StringSource.resource(R.string.close).buildString()
    )
  }

  /**
   * This preset opens the feedback screen on its tag-selection step, because the screen type is
   * LorviRenScreenType.Tags.
   */
  val tagsFeedbackContent: @Composable () -> Unit = {
    LorviRenFeedbackFullScreen(
      viewState = LorviRenFeedbackViewState(
        rating = 4,
        headerText = StringSource.resource(R.string.thats_great_to_hear),
        tagsTitle = StringSource.resource(R.string.what_do_love_most),
        subTagsTitle = StringSource.resource(R.string.what_do_love_most),
        tagGroups = tagGroups,
        lorviRenScreenType = LorviRenScreenType.Tags
      ),
      onShowFullScreenFeedback = { _: Int, _: Boolean -> },
      onSubmit = { _: Int, _: Boolean ->
      },
      showRatingForm = {},
      hideRatingForm = {},
      submitRatingsAndDismiss = {},
      submitRatingsWithThanks = {}
    )
  }

  /**
   * This preset is identical to tagsFeedbackContent except that the screen type is Comment, so the
   * screen opens on its comment step with the same tags passed in.
   */
  val commentFeedbackContent: @Composable () -> Unit = {
    LorviRenFeedbackFullScreen(
      viewState = LorviRenFeedbackViewState(
        rating = 4,
        headerText = StringSource.resource(R.string.thats_great_to_hear),
        tagsTitle = StringSource.resource(R.string.what_do_love_most),
        subTagsTitle = StringSource.resource(R.string.what_do_love_most),
        tagGroups = tagGroups,
        lorviRenScreenType = LorviRenScreenType.Comment
      ),
      onShowFullScreenFeedback = { _: Int, _: Boolean -> },
      onSubmit = { _: Int, _: Boolean ->
      },
      showRatingForm = {},
      hideRatingForm = {},
      submitRatingsAndDismiss = {},
      submitRatingsWithThanks = {}
    )
  }
}
