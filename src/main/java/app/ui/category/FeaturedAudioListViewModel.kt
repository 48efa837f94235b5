/*
 * Loads one content's featured audio list and exposes it as a StateFlow of view data. The flow
 * runs once, eagerly, in viewModelScope as soon as the view model is built. It emits a single
 * FeaturedAudioListInfo, or null when the id doesn't resolve or the use case returns nothing.
 */
package app.ui.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contentlibrary.FeaturedAudioListInfo
import app.contentlibrary.FeaturedChannelInfo
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.usecase.featured.GetFeaturedAudioList
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedContentfulId
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class FeaturedAudioListViewModel internal constructor(
    private val id: ContentId,
    private val getFeaturedAudioList: GetFeaturedAudioList
) : ViewModel() {

    /**
     * Null means both "not loaded yet" and "nothing to show", so collectors can't tell a pending
     * load from a failed one.
     */
    val featuredAudioListState: StateFlow<FeaturedAudioListInfo?> = flow {
        // When the id has no resolved contentful id, getFeaturedAudioList is never called and
        // summary stays null.
        val summary = id.resolvedContentfulId()?.let { contentId ->
            getFeaturedAudioList(contentId)
        }
        val featuredAudioListInfo = summary?.let { audioList ->
            FeaturedAudioListInfo(
                title = StringSource.literal(audioList.title),
                description = StringSource.literal(audioList.description),
                channels = audioList.audioList?.map { channelSummary ->
                    FeaturedChannelInfo(
                        id = channelSummary.id,
                        image = ImageSource2.fromSource(channelSummary.imageUrl),
                        title = StringSource.literal(channelSummary.title),
                        description = StringSource.literal(channelSummary.description),
                    )
                } ?: emptyList()
            )
        }
        // This is the only emission; stateIn keeps it as the current value for every later
        // collector.
        emit(featuredAudioListInfo)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )
}
