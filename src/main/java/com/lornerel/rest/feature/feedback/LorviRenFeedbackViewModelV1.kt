/*
 * Holds the state of a star-rating feedback form and turns the chosen rating and tags into a
 * submission. The state lives in a MutableStateFlow that is exposed read-only as viewState, and
 * each action assigns a new state value. The constructor and updateStars both go through
 * createViewState, which picks the copy by the 4-star threshold and swaps tag lists only when the
 * rating crosses it. selectTag toggles a single tag, and shareFeedbackClicked sends the selected
 * tag ids from a coroutine.
 */
package com.lornerel.rest.feature.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.R
import app.syratra.LorviRenTagSource
import app.syratra.MarkLorviRenSubmittedV1
import app.feedback.LorviRenFeedbackViewStateV1
import app.feedback.LorviRenTag
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.ui5.StringSource

class LorviRenFeedbackViewModelV1 internal constructor(
    parameters: Parameters,
    private val getLorviRenTagsV1: LorviRenTagSource,
    private val markLorviRenSubmittedV1: MarkLorviRenSubmittedV1
) : ViewModel() {

    // region Properties
    private val mutableViewState: MutableStateFlow<LorviRenFeedbackViewStateV1> =
        MutableStateFlow(value = createViewState(viewState = null, newStars = parameters.stars))
    val viewState: StateFlow<LorviRenFeedbackViewStateV1> =
        mutableViewState.asStateFlow()
    // endregion

    // region Helper Methods
    private fun buildLowStarTags(): List<LorviRenTag> {
        // Each tag string from the source serves as both the tag's literal title and its id.
        return getLorviRenTagsV1.getTags(positive = false).map {
            LorviRenTag(title = StringSource.literal(it), id = it)
        }
    }

    // A new tag set is only returned when the rating crosses the 4-star threshold
    private fun selectTags(oldStars: Int, newStars: Int): List<LorviRenTag>? {
        // For example, 3 to 5 returns the positive set and 5 to 2 returns the negative set, while
        // 2 to 3 or 4 to 5 returns null, so the caller keeps the current tags and their
        // selections.
        return if (oldStars + 1 <= 4 && 4 <= newStars) {
            buildHighStarTags()
        } else if (newStars + 1 <= 4 && 4 <= oldStars) {
            buildLowStarTags()
        } else {
            null
        }
    }

    private fun buildHighStarTags(): List<LorviRenTag> {
        return getLorviRenTagsV1.getTags(positive = true).map {
            LorviRenTag(title = StringSource.literal(it), id = it)
        }
    }

    private fun createViewState(
        viewState: LorviRenFeedbackViewStateV1?,
        newStars: Int
    ): LorviRenFeedbackViewStateV1 {

        val title: StringSource
        val subtitle: StringSource
        val defaultStars: Int

        if (newStars < 4) {
            title = StringSource.resource(R.string.thanks_for_feedback)
            subtitle = StringSource.resource(R.string.how_could_we_improve_experience)
            defaultStars = 4
        } else {
            title = StringSource.resource(R.string.thats_great_to_hear)
            subtitle = StringSource.resource(R.string.what_do_love_most)
            defaultStars = 0
        }

        // With no prior state, the default old rating sits on the other side of the threshold, so
        // the first call always crosses it: newStars 2 is compared against 4 and gets low-star
        // tags, and newStars 5 is compared against 0 and gets high-star tags.
        val tags = selectTags(viewState?.stars ?: defaultStars, newStars) ?: viewState?.tags
        ?: emptyList()

        return LorviRenFeedbackViewStateV1(newStars, title, subtitle, tags)
    }
    // endregion

    // region Actions
    fun updateStars(newStars: Int) {
        mutableViewState.value = createViewState(viewState = viewState.value, newStars = newStars)
    }

    fun selectTag(index: Int, selected: Boolean) {
        val mutableCopy = viewState.value.tags.toMutableList()
        // An index outside the current tag list throws IndexOutOfBoundsException.
        mutableCopy[index] = mutableCopy[index].copy(selected = selected)
        mutableViewState.value = viewState.value.copy(tags = mutableCopy)
    }

    fun shareFeedbackClicked() {
        viewModelScope.launch {

            val stars = viewState.value.stars

            // Selected ids go into exactly one of the two lists, chosen by the same 4-star
            // threshold that picks the tag sets.
            val tagsLow = if (stars < 4) {
                viewState.value.tags.filter { it.selected }.map { it.id }
            } else emptyList()

            val tagsHigh = if (stars >= 4) {
                viewState.value.tags.filter { it.selected }.map { it.id }
            } else emptyList()

            markLorviRenSubmittedV1(stars, tagsHigh, tagsLow, emptyArray())
        }
    }
    // endregion

    data class Parameters(val stars: Int)
}
