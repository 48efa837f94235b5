/*
 * Builds the picker's color list from the library and pairs each color with one selected preset.
 * The selected preset is a LiveData read from the saved state under the key passed in. Every
 * ColorViewModel observes that same LiveData.
 */
package app.picker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.content.library.FetchColorLibrary
import app.content.library.LibraryFilter
import co.vallenor.util.extensions.flowFromBlock
import app.scene.ColorViewModel
import co.vallenor.rest.domain.model.Preset2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ColorPickerViewModel(
    selectedContentItemArgName: String,
    private val savedStateHandle: SavedStateHandle,
    fetchColorLibrary: FetchColorLibrary
) : ViewModel() {

    private val argName = selectedContentItemArgName
    /**
     * getLiveData ties this LiveData to the SavedStateHandle, so storing a new value under the key
     * reaches every ColorViewModel. Its value is null until something is stored.
     */
    private val selectedItem: LiveData<Preset2> = savedStateHandle.getLiveData<Preset2>(selectedContentItemArgName)

    // Colors of the first library category, each paired with the current selection.
    private val colors: Flow<List<ColorViewModel>> = flowFromBlock {
        // A null at any step of the safe-call chain, or a library with no categories, gives an
        // empty list instead of an exception.
        fetchColorLibrary(LibraryFilter.All)?.categories?.firstOrNull()?.colors.orEmpty()
    }.map { colors ->
        colors.map {
            // Each item gets the same LiveData instance, so a change in selection is seen by all
            // items at once.
            ColorViewModel(it, selectedItem)
        }
    }

}
