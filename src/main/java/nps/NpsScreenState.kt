/*
 * Compose state holder for a 0–10 likelihood rating with an optional text review. Derived states
 * turn the rating into a label resource and the posting state into a button label, and they
 * recompute when their inputs change. The submit action sends the rating and review text until
 * posting reaches SUBMITTED, and after that it calls the done callback. Both actions are enabled
 * only once a rating has been chosen.
 */
package nps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import androidx.compose.ui.text.input.TextFieldValue

class NpsScreenState(
  initialRating: Int?,
  initialReview: TextFieldValue,
  private val onDoneClicked: () -> Unit,
  private val onSubmitClicked: (Pair<Int, String>) -> Unit,
  val postingState: State<SubmissionState>
  ) {

  private val ratingState = mutableStateOf(initialRating)
  private val reviewState = mutableStateOf(initialReview)

  /**
   * For example, rating 7 maps to R.string.likely and null maps to no label; a rating outside
   * 0..10 throws when the label is read.
   */
  private val ratingTextResIdState = derivedStateOf {
    val rating = ratingState.value
    when {
      rating == null -> null
      rating in 0..2 -> R.string.not_at_all_likely
      rating in 3..6 -> R.string.not_likely
      rating in 7..8 -> R.string.likely
      rating in 9..10 -> R.string.extremely_likely
      else -> error("Invalid rating value")
    }
  }

  /**
   * The when covers every enum value, so the button reads "done" only after SUBMITTED; after ERROR
   * it shows "submit" again for a retry.
   */
  private val submitButtonTextResIdState = derivedStateOf {
    when (postingState.value) {
      SubmissionState.SUBMISSION, SubmissionState.SUBMITTING, SubmissionState.ERROR -> R.string.submit
      SubmissionState.SUBMITTED -> R.string.done
    }
  }

  private val hasRatingState = derivedStateOf { ratingState.value != null }

  val rating: Int? get() = ratingState.value
  val review: TextFieldValue get() = reviewState.value
  private val hasRating: Boolean by hasRatingState

  val isSubmitEnabled get() = hasRating
  val isDoneEnabled get() = hasRating
  private val ratingTextResId by ratingTextResIdState
  private val submitButtonTextResId by submitButtonTextResIdState

  @Composable
  fun getRatingText() = ratingTextResId?.let { resId ->
    rating?.let { stringResource(resId, it) }
  } ?: ""

  @Composable
  fun getSubmitButtonText() = stringResource(submitButtonTextResId)

  fun setRating(rating: Int?) {
    ratingState.value = rating
  }

  fun setReview(review: TextFieldValue) {
    reviewState.value = review
  }

  /**
   * Once SUBMITTED, the current rating and review are ignored.
   */
  fun submit() {
    if (postingState.value == SubmissionState.SUBMITTED) {
      onDoneClicked.invoke()
    } else {
      val text = review.text
      // Throws IllegalStateException when no rating is set, which is also the only case where
      // isSubmitEnabled is false.
      val rating = checkNotNull(rating) { "Invalid rating for submission" }
      onSubmitClicked(rating to text)
    }
  }
}
