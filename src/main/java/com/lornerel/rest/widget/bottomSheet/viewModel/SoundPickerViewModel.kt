/*
 * Offers the sound choices as wrappers over one shared LiveData of the selected item. The
 * selection lives in SavedStateHandle under the injected key, so the selected property and every
 * wrapper see one value that outlasts ViewModel recreation.
 */
package com.lornerel.rest.widget.bottomSheet.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.domain.usecase.content.GetSoundsUseCase
import com.lornerel.rest.widget.adapter.SoundViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

class SoundPickerViewModel(
    private val selectedContentItemArgName: String,
    private val savedStateHandle: SavedStateHandle,
    getSoundsUseCase: GetSoundsUseCase,
) : ViewModel() {

    /**
     * Setting selected updates this LiveData because both use one key, which lets each
     * SoundViewModel react to a change.
     */
    private val selectedLiveData: LiveData<ContentItem> = savedStateHandle.getLiveData<ContentItem>(selectedContentItemArgName)

    val sounds: Flow<List<SoundViewModel>> = getSoundsUseCase.getSoundContentItems()
        .mapLatest {
            // A fresh wrapper list is built for every emission, and mapLatest drops a pending
            // build when a newer one comes in.
            it.map { SoundViewModel(it, selectedLiveData) }
        }

    var selected: ContentItem?
        get() = savedStateHandle.get(selectedContentItemArgName)
        set(value) {
            savedStateHandle.set(selectedContentItemArgName, value)
        }
}
