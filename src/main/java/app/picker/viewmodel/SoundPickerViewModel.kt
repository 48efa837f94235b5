/*
 * Builds the picker's sound list from the favorite sounds and pairs each sound with one selected
 * item. The selected item is a nullable LiveData read from the saved state under the key passed
 * in. Every SoundViewModel observes that same LiveData.
 */
package app.picker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.content.library.ContentFilter
import app.content.library.FetchSoundLibrary
import co.vallenor.util.extensions.flowFromBlock
import app.scene.SoundViewModel
import co.vallenor.rest.data.model.ContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SoundPickerViewModel(
    selectedContentItemArgName: String,
    private val savedStateHandle: SavedStateHandle,
    fetchSoundLibrary: FetchSoundLibrary
) : ViewModel() {

    private val argName = selectedContentItemArgName
    /**
     * The value stays null until a ContentItem is stored under the key. Writing it through the
     * SavedStateHandle updates every sound item.
     */
    private val selectedSound: LiveData<ContentItem?> = savedStateHandle.getLiveData<ContentItem?>(selectedContentItemArgName)

    // Sounds of the first favorite category, each paired with the current selection.
    private val sounds: Flow<List<SoundViewModel>> = flowFromBlock {
        // If the fetch returns null, there are no categories, or the content is null, the result
        // is an empty list.
        fetchSoundLibrary.fetch(ContentFilter.Favorite)?.categories?.firstOrNull()?.content.orEmpty()
    }.map { sounds ->
        sounds.map {
            // All items share one LiveData instance rather than a copy of the selection.
            SoundViewModel(it, selectedSound)
        }
    }

}
