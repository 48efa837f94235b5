/*
 * Exposes the color choices as wrappers that all share one LiveData of the selected item. The
 * selection is kept in SavedStateHandle under the key passed in, so writing selected reaches every
 * wrapper and the choice survives recreation of the ViewModel.
 */
package com.lornerel.rest.widget.bottomSheet.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.domain.usecase.content.GetColorsUseCase
import com.lornerel.rest.widget.adapter.ColorViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

class ColorPickerViewModel(
    private val selectedContentItemArgName: String,
    private val savedStateHandle: SavedStateHandle,
    getColorsUseCase: GetColorsUseCase
) : ViewModel() {

    /**
     * Bound to the same key that selected reads and writes, so assigning selected pushes the new
     * item to this LiveData and to any wrapper observing it.
     */
    private val selectedLiveData: LiveData<ContentItem> = savedStateHandle.getLiveData<ContentItem>(selectedContentItemArgName)

    val colors: Flow<List<ColorViewModel>> = getColorsUseCase.getColorContentItems()
        .mapLatest {
            // Each list the use case emits is wrapped anew, and mapLatest cancels an unfinished
            // mapping once a newer list arrives.
            it.map { ColorViewModel(it, selectedLiveData) }
        }

    var selected: ContentItem?
        get() = savedStateHandle.get(selectedContentItemArgName)
        set(value) {
            savedStateHandle.set(selectedContentItemArgName, value)
        }
}
