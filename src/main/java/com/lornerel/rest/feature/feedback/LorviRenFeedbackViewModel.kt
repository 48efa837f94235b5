/*
 * Drives a star-rated feedback screen through a single state flow that the UI observes. The star
 * count given at construction sets the first titles. An init coroutine then loads tags once,
 * keeping the negative set for fewer than 4 stars and the positive set otherwise. Tag and sub-tag
 * selection, comment edits and the switch to the comment screen each replace that state.
 * Submission reads the chosen tag, sub-tag and optional comment from it and sends them on appScope
 * rather than viewModelScope, so it is not tied to this view model's lifetime.
 */
package com.lornerel.rest.feature.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.syratra.GetLorviRenTags
import app.syratra.MarkLorviRenSubmitted
import app.feedback.LorviRenTagTop
import app.feedback.TenureStage
import app.onboarding.model.toOnboardingModel
import app.ui5.StringSource
import com.lornerel.rest.R
import lorviren.LorviRenFeedbackViewState
import lorviren.LorviRenScreenType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LorviRenFeedbackViewModel internal constructor(
    parameters: Parameters,
    private val appScope: CoroutineScope,
    private val getLorviRenTags: GetLorviRenTags,
    private val markLorviRenSubmitted: MarkLorviRenSubmitted
) : ViewModel() {

    // Characters allowed in a feedback comment
    private val tagPattern = "[A-Za-z0-9 ().,!_&/$+\\-]*".toRegex()

    private val isTenured = parameters.lorviRenType == TenureStage.Tenured
    private val state = MutableStateFlow(createInitialState(parameters.stars))
    val uiState: StateFlow<LorviRenFeedbackViewState> = state.asStateFlow()

    /**
     * Cold flows: each collection calls getLorviRenTags again. A null result is emitted as null,
     * and init turns it into an empty list.
     */
    private val positiveTags: Flow<List<LorviRenTagTop>?> = flow {
        emit(getLorviRenTags(isTenured, positive = true)?.map {
            it.toOnboardingModel()
        })
    }
    private val negativeTags: Flow<List<LorviRenTagTop>?> = flow {
        emit(getLorviRenTags(isTenured, positive = false)?.map {
            it.toOnboardingModel()
        })
    }

    init {
        viewModelScope.launch {
            val positives = positiveTags.first() ?: emptyList()
            // Both lists are fetched one after the other even though only one is kept.
            val negatives = negativeTags.first() ?: emptyList()

            state.update {
                // The same threshold as createInitialState: 3 stars keeps the negatives and 4
                // keeps the positives. Clearing loading here ends the loading state that the
                // initial state sets.
                it.copy(tags = if (it.stars < 4) negatives else positives, loading = false)
            }
        }
    }

    private fun createInitialState(newStars: Int): LorviRenFeedbackViewState {
        return when {
            newStars < 4 -> LorviRenFeedbackViewState(
                stars = newStars,
                title = StringSource.resource(R.string.thanks_for_feedback),
                primaryTagsTitle = StringSource.resource(R.string.what_area_impacted),
                subTagsTitle = StringSource.empty(),
                tags = emptyList(),
                lorviRenScreenType = LorviRenScreenType.Tags,
                loading = true
            )

            else -> LorviRenFeedbackViewState(
                stars = newStars,
                title = StringSource.resource(R.string.thats_great_to_hear),
                primaryTagsTitle = StringSource.resource(R.string.what_do_love_most),
                subTagsTitle = StringSource.empty(),
                tags = emptyList(),
                lorviRenScreenType = LorviRenScreenType.Tags,
                loading = true
            )
        }
    }

    fun onFinishedClicked(includeCommentInFeedback: Boolean) {
        appScope.launch {
            // Takes the first selected tag and the first selected sub-tag within it. selectTag
            // leaves at most one tag selected.
            val selectedTag = uiState.value.tags.firstOrNull { it.selected }
            val selectedSubTag = selectedTag?.subTags?.firstOrNull { it.selected }
            markLorviRenSubmitted(
                tenured = isTenured,
                stars = uiState.value.stars,
                tier1Tag = selectedTag?.id,
                tier2Tag = selectedSubTag?.id,
                comment = if (includeCommentInFeedback) uiState.value.comment else null,
                excludeFrom = emptyArray()
            )
        }
    }

    fun selectTag(index: Int, selected: Boolean) {
        // Every call clears all sub-tag selections. Only the tag at index is selected, and only
        // when selected is true. So selectTag(2, true) selects just tag 2, and selectTag(2, false)
        // leaves no tag selected.
        val updatedTags = uiState.value.tags.toList().mapIndexed { i, tag ->
            tag.copy(
                subTags = tag.subTags.map { it.copy(selected = false) },
                selected = index == i && selected
            )
        }
        val selectedTag = updatedTags.firstOrNull { it.selected }
        // The sub-tag title is formatted with the selected tag's id, or with an empty argument
        // when no tag is selected.
        state.value = uiState.value.copy(
            subTagsTitle = StringSource.resource(
                R.string.what_factor_impacted,
                selectedTag?.id ?: ""
            ),
            tags = updatedTags
        )
    }

    /**
     * The same sub-tag index is applied inside every tag, so index 1 selects the second sub-tag of
     * each tag. Top-level tag selection is left unchanged.
     */
    fun selectTagAcrossGroups(index: Int, selected: Boolean) {
        val updatedTags = uiState.value.tags.toList().map { tag ->
            val updatedSubTags = tag.subTags.mapIndexed { subIndex, subTag ->
                subTag.copy(selected = index == subIndex && selected)
            }
            tag.copy(subTags = updatedSubTags)
        }
        state.value = uiState.value.copy(tags = updatedTags)
    }

    fun onSubmitClicked() {
        viewModelScope.launch {
            state.update { it.copy(lorviRenScreenType = LorviRenScreenType.Comment) }
        }
    }

    fun updateComment(comment: String) {
        // Text that fails the pattern is ignored, so the previous comment stays. An empty comment
        // matches because of the trailing star.
        if (tagPattern.matches(comment)) {
            viewModelScope.launch { state.update { it.copy(comment = comment) } }
        }
    }

    /**
     * stars decides which tag set and titles are shown. lorviRenType only decides whether requests
     * are made as tenured.
     */
    data class Parameters(val stars: Int, val lorviRenType: TenureStage)
}
