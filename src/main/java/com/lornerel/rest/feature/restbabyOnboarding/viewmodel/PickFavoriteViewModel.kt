/*
 * Runs a screen where the user picks one of the loaded onboarding favorites, previews its sound
 * and light cues, and saves the choice. A single PickFavoritesUiState carries the data and the
 * callbacks that lead back into the private handlers. Which item is picked is kept only in the
 * isSelected flags of the UI items. Preview follows a separate path: a favorite pushed into
 * selectedFavorite is mapped to a CueSetupState and fed to the preview session. Saving turns the
 * selected UI index back into a raw step, so both lists must keep the same order.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.events.ClearPendingEvent
import com.lornerel.rest.feature.preview.PreviewSession
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.restbabyOnboarding.composables.FavoriteItem
import com.lornerel.rest.feature.restbabyOnboarding.usecase.LoadOnboardingFavorites
import com.lornerel.rest.feature.restbabyOnboarding.usecase.LoadOnboardingFavorites.FavoriteDataItem
import com.lornerel.rest.feature.restbabyOnboarding.usecase.ProvisionPickFavorite
import images.from
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import levels.levelToFloat

class PickFavoriteViewModel(
    loadOnboardingFavorites: LoadOnboardingFavorites,
    private val provisionPickFavorite: ProvisionPickFavorite,
    previewStateSupport: PreviewStateSupport,
    private val product: HBProduct,
    private val clearPendingEvent: ClearPendingEvent,
) : ViewModel() {

    /**
     * Favorites stay empty until the init coroutine replaces this state. The callbacks are wired
     * here and again there, because that step builds a new state instead of copying this one.
     */
    private val _state = MutableStateFlow(
        PickFavoritesUiState(
            favorites = emptyList(),
            deviceName = product.officialName,
            onContinueTapped = { viewModelScope.launch { onContinueClicked() } },
            onItemSelected = ::onItemSelected,
            onStartPreview = ::onStartPreview,
            onStopPreview = ::onStopPreview
        )
    )
    val state: StateFlow<PickFavoritesUiState> get() = _state

    /**
     * Holds the raw items in the same order as the UI favorites, so a UI index also indexes this
     * list.
     */
    var favorites = emptyList<FavoriteDataItem>()

    private val _selectedFavorite = MutableStateFlow<FavoriteDataItem?>(null)
    private val selectedFavorite: StateFlow<FavoriteDataItem?> = _selectedFavorite
    /**
     * Because of filterNotNull, no cue state reaches the preview until onStartPreview sets a
     * favorite. Brightness and volume levels are turned into floats by levelToFloat.
     */
    private val cueSetupStates = selectedFavorite.filterNotNull().map {
        CueSetupState(
            visualCue = it.step.visualCue,
            colorBrightness = levelToFloat(it.colorBrightness),
            soundCue = it.step.soundCue,
            soundVolume = levelToFloat(it.soundVolume)
        )
    }
    val previewSession: PreviewSession = previewStateSupport.createPreviewState(cueSetupStates, viewModelScope)

    init {
        viewModelScope.launch {
            favorites = loadOnboardingFavorites.loadFavorites()
            // The first item starts out selected, so Continue has a step to save even if the user
            // never taps an item. Building a fresh state also resets savingState and isPreviewing
            // to their defaults.
            _state.value = PickFavoritesUiState(
                favorites = favorites.mapIndexed { i, favorite ->
                    FavoriteItem(
                        title = favorite.title,
                        description = favorite.description,
                        soundImageSource = ImageSource.from(favorite.step.soundCue.image),
                        color = ImageSource.from(favorite.step.visualCue.image),
                        isSelected = i == 0
                    )
                },
                deviceName = product.officialName,
                onContinueTapped = { viewModelScope.launch { onContinueClicked() } },
                onItemSelected = ::onItemSelected,
                onStartPreview = ::onStartPreview,
                onStopPreview = ::onStopPreview
            )
        }
    }

    private fun clearOnboardingEvent() {
        clearPendingEvent.clearEvents(PendingOneTimeEvent.REST_BABY_ONBOARDING_FLOW)
    }

    /**
     * The pending onboarding event is cleared before provisioning starts.
     */
    private suspend fun onContinueClicked() {
        _state.update { it.copy(savingState = PickFavoritesSavingState.Saving) }
        clearOnboardingEvent()
        // If no item is selected, this gives -1, getOrNull returns null, and provision receives a
        // null step.
        val selectedIndex = _state.value.favorites.indexOfFirst { it.isSelected }
        val selectedStep = favorites.getOrNull(selectedIndex)?.step
        provisionPickFavorite.provision(selectedStep)
        _state.update { it.copy(savingState = PickFavoritesSavingState.Done) }
    }

    /**
     * Only the given index is marked selected. An index outside the list leaves every item
     * unselected.
     */
    private fun onItemSelected(index: Int) {
        val newFavorites = _state.value.favorites.mapIndexed { i, favoriteItem ->
            favoriteItem.copy(isSelected = i == index)
        }
        _state.update { it.copy(favorites = newFavorites) }
    }

    /**
     * An index outside the list is ignored. The favorite is set before startPreview is launched,
     * so the session's cue flow already has a value when preview starts.
     */
    private fun onStartPreview(index: Int) {
        val selected = favorites.getOrNull(index) ?: return
        _selectedFavorite.value = selected
        _state.update { it.copy(isPreviewing = true) }
        viewModelScope.launch { previewSession.startPreview() }
    }

    private fun onStopPreview() {
        _state.update { it.copy(isPreviewing = false) }
        viewModelScope.launch { previewSession.stopPreview() }
    }
}
