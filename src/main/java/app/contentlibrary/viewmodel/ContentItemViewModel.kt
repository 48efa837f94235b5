/*
 * Resolves content items for a detail view, using the repository for both the preview lookup and
 * the related-content lookup. The preview is handed out as LiveData once the Rx single resolves.
 * Related content is pushed into a state flow that callers observe after calling
 * loadRelatedContentFor.
 */
package app.contentlibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.api.ContentLibraryRepository
import app.core.launchCoroutine
import app.core.liveData
import app.mapper.toDataItem
import app.mapper.toPlayable
import app.viewmodel.DisposableViewModel
import co.vallenor.rest.data.model.ContentItem
import extensions.switchToFirstItemIfMix
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitSingle

class ContentItemViewModel(
    private val contentRepository: ContentLibraryRepository
) : DisposableViewModel() {

    companion object

    /**
     * This is to fetch a "preview content item", which generally is the content item itself
     * but for mixed items is the first item in the mix.
     */
    fun getPreviewContentItem(contentItem: ContentItem): LiveData<ContentItem> {
        return liveData {
            emit(
                contentItem.switchToFirstItemIfMix(contentRepository).awaitSingle()
            )
        }
    }

    /**
     * Null means no related content has loaded yet. An empty list means the load finished but
     * every item was filtered out.
     */
    private val relatedContent = MutableStateFlow<List<ContentItem>?>(null)

    /**
     * This is the same flow instance, typed read-only so observers cannot set its value.
     */
    val relatedContentFlow = relatedContent as StateFlow<List<ContentItem>?>

    fun loadRelatedContentFor(contentItem: ContentItem) {
        viewModelScope.launchCoroutine {
            // Worked example: 10 related items with 3 finite series leaves 7, which are shuffled
            // before the first 4 are kept. If fewer than 4 remain, all of them are kept. Each call
            // replaces the previous list with a fresh random pick.
            relatedContent.value = contentRepository.getRelatedContent(contentItem.toPlayable())
                .map { it.toDataItem() }
                .filter { !it.isFiniteSeries }
                .shuffled()
                .take(4)
        }
    }

}
