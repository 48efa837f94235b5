/*
 * Holds the observable state of a 0–10 rating form with review text. Derived states map the rating
 * to a label and the phase to a button label. They also show the review section and enable submit
 * only once a rating exists. submit() passes the rating and text to the callback and switches to
 * SUBMITTED only when the callback returns true.
 */
package com.lornerel.rest.feature.nps.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import com.lornerel.rest.R

internal class NpsScreenState(
    initialRating: Int?,
    initialReview: TextFieldValue,
    initialState: State,
    private val submitClicked: (Pair<Int, String>) -> Boolean
) {

    private var _state by mutableStateOf(initialState)
    val state: State get() = _state

    var rating by mutableStateOf(initialRating)
    var review by mutableStateOf(initialReview)

    /**
     * Buckets the rating, for example 7 gives likely and 2 gives not at all likely; a value
     * outside 0..10 throws when read.
     */
    private val _ratingTextRes by derivedStateOf {
        rating?.let {
            when (it) {
                in 0..2 -> R.string.not_at_all_likely
                in 3..6 -> R.string.not_likely
                in 7..8 -> R.string.likely
                in 9..10 -> R.string.extremely_likely
                else -> throw IllegalStateException("Invalid rating value")
            }
        }
    }

    private val _submitButtonTextRes by derivedStateOf {
        when (state) {
            State.SUBMISSION -> R.string.submit
            State.SUBMITTED -> R.string.done
        }
    }

    private val hasRating by derivedStateOf { rating != null }

    val reviewSectionVisible get(): Boolean = hasRating

    /**
     * Returns an empty string when there is no rating; otherwise the chosen label is formatted
     * with the rating as its argument.
     */
    @Composable
    fun getRatingText(): String =
        _ratingTextRes?.let { res -> rating?.let { stringResource(res, it) } } ?: ""

    val submitButtonEnabled get(): Boolean = hasRating

    @Composable
    fun getSubmitButtonText(): String = stringResource(_submitButtonTextRes)

    /**
     * Throws when the rating is null, the same case in which submitButtonEnabled is false; a false
     * callback result leaves the state at SUBMISSION.
     */
    fun submit() {
        rating?.let { nonNullRating ->
            if (submitClicked.invoke(nonNullRating to review.text)) {
                _state = State.SUBMITTED
            }
        } ?: throw IllegalStateException("Invalid rating for submission")
    }
}
