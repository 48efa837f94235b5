/*
 * Serves a content screen in two ways: a one-shot LiveData that resolves a preview item, and a
 * StateFlow of related items that stays null until loadRelatedContentFor completes a load.
 */
package com.lornerel.rest.feature.contentLibrary.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.arch.HBViewModel
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.switchToFirstItemIfMix
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.safeLiveData

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitSingleOrNull

class ContentItemViewModel(private val contentRepository: ContentRepository) : HBViewModel() {

    companion object {
        private const val maxCountRelatedContent = 4
    }

    private var _relatedContentFlow = MutableStateFlow<List<ContentItem>?>(null)
    val relatedContentFlow: StateFlow<List<ContentItem>?> = _relatedContentFlow

    fun getPreviewContentItem(contentItem: ContentItem?): LiveData<ContentItem?> = safeLiveData {
        // awaitSingleOrNull suspends on the Rx source and emits null if it completes without a
        // value.
        emit(contentItem.switchToFirstItemIfMix(contentRepository).awaitSingleOrNull())
    }

    fun loadRelatedContentFor(contentItem: ContentItem) {
        viewModelScope.launchSafe {
            _relatedContentFlow.value =
                contentRepository.relatedContent(contentItem).filterNot {
                    it.isContentSeries()
                }.shuffled().take(maxCountRelatedContent)
        }
    }
}
