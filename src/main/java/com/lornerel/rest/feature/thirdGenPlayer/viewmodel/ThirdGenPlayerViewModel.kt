/*
 * Holds the screen state for a product player screen and turns user actions into state changes. A
 * base player state is built from the product at construction, then filled in with a recently
 * played carousel collected from GetRecentlyPlayedSounds. That state is combined with separate
 * flows for a navigation event, queued prompts and an overflow-menu flag into a single ViewState.
 * The ViewState is shared eagerly in viewModelScope, so it updates from construction and not only
 * while it is observed. All UI input comes through handleAction, and only the overflow-menu and
 * prompt actions change any state.
 */
package com.lornerel.rest.feature.thirdGenPlayer.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.util.extensions.combineFourFlows

import collections.toStableList

import com.lornerel.rest.base.media.ProductMedia
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.thirdGenPlayer.R
import com.lornerel.rest.feature.thirdGenPlayer.model.CarouselItem
import com.lornerel.rest.feature.thirdGenPlayer.model.ContentButtonState
import com.lornerel.rest.feature.thirdGenPlayer.model.ContentControlState
import com.lornerel.rest.feature.thirdGenPlayer.model.IntensitySliderState
import com.lornerel.rest.feature.thirdGenPlayer.model.RecentlyListenedCarousel
import com.lornerel.rest.feature.thirdGenPlayer.model.ThirdGenPlayerState
import com.lornerel.rest.feature.thirdGenPlayer.model.TransportControlsState
import com.lornerel.rest.feature.thirdGenPlayer.usecase.GetRecentlyPlayedSounds

import app.ui5.ConsumableEvent

import image.create

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import library.LibraryItem

import menu.MenuItem
import menu.StepMenu

import resources.IconIds
import resources.StringResNames

class ThirdGenPlayerViewModel(
    product: HBProduct,
    private val getRecentlyPlayedSounds: GetRecentlyPlayedSounds,
    internal val recentlyListenedListSize: Int = 5,
) : ViewModel() {

    /**
     * Starts the long-running collection of recently played sounds in viewModelScope as soon as
     * the view model is constructed.
     */
    init {
        fetchRecentlyListenedSounds()
    }

    /**
     * Initial screen state: both sliders start at progress 0 with a center label of "0", there is
     * no timer text and no carousel, and the overflow menu is closed with an action that opens it.
     */
    private val _uiState: MutableStateFlow<ThirdGenPlayerState> = MutableStateFlow(
        ThirdGenPlayerState(
            productImage = IconResource.of(ProductMedia.image(product)),
            productName = StringSource.literal(product.name()),
            overflowMenu = StepMenu.Closed(action = InternalPlayerActions.UpdateOverflowMenuState(show = true)),
            transportControlsContent = TransportControlsState(
                prevTrackAction = TransportControlsState.DataActionButtonState(
                    icon = IconResource.of(IconIds.previousTrack),
                    toggleState = null,
                ),
                nextTrackAction = TransportControlsState.DataActionButtonState(
                    icon = IconResource.of(IconIds.nextTrack),
                    toggleState = null,
                ),
                playPauseAction = TransportControlsState.DataActionButtonState(
                    icon = IconResource.of(IconIds.playPause),
                    toggleState = null,
                )
            ),
            soundsContent = ContentControlState(
                contentButton = ContentButtonState(
                    icon = IconResource.of(R.drawable.ic_sound_note),
                    label = StringSource.resource(StringResNames.sounds),
                    action = InternalPlayerActions.LaunchSoundLibrary
                ),
                slider = IntensitySliderState(
                    centerContent = StringSource.literal("0"),
                    type = SliderType.VOLUME,
                    progress = 0f,
                    onValueChangeFinished = { value -> InternalPlayerActions.OnChangeVolumeIntensity(value) }
                )
            ),
            lightContent = ContentControlState(
                contentButton = ContentButtonState(
                    icon = IconResource.of(R.drawable.ic_no_color),
                    label = StringSource.resource(StringResNames.light),
                    action = InternalPlayerActions.OpenColorPicker
                ),
                slider = IntensitySliderState(
                    centerContent = StringSource.literal("0"),
                    type = SliderType.BRIGHTNESS,
                    progress = 0f,
                    onValueChangeFinished = { value -> InternalPlayerActions.OnChangeBrightnessIntensity(value) }
                )
            ),
            timerText = null,
            recentlyListened = null,
        )
    )
    /**
     * Read-only view of the base player state; writes only go through _uiState.
     */
    val uiState: StateFlow<ThirdGenPlayerState> = _uiState

    /**
     * Pending navigation event wrapped in ConsumableEvent so the UI can handle it once; it starts
     * as null.
     */
    private val _navEvent = MutableStateFlow<ConsumableEvent<ThirdGenPlayerNavEvent>?>(null)

    /**
     * Prompts waiting to be shown, in the order ShowPrompt appended them.
     */
    private val _prompts = MutableStateFlow(emptyList<Prompt>())

    /**
     * Whether the overflow menu is open; handleAction sets it and viewState reads it.
     */
    private val _showOverflowMenu = MutableStateFlow(value = false)

    /**
     * Snapshot the UI renders, bundling the player state with the navigation, prompt and menu
     * flows.
     */
    data class ViewState(
        val playerState: ThirdGenPlayerState,
        val navEvent: ConsumableEvent<ThirdGenPlayerNavEvent>? = null,
        val prompts: List<Prompt> = emptyList(),
        val showOverflowMenu: Boolean = false,
    )

    /**
     * Recomputes overflowMenu from the menu flag on every emission, so the StepMenu stored in
     * _uiState is always replaced here. The initial value copies uiState.value with default
     * navigation, prompt and menu values until the combined flow emits.
     */
    val viewState = combineFourFlows(
        flow = uiState,
        flow2 = _navEvent,
        flow3 = _prompts,
        flow4 = _showOverflowMenu,
        transform = { playerState, navEvent, prompts, showOverflowMenu ->
            ViewState(
                playerState =
                    playerState.copy(
                        overflowMenu =
                            when (showOverflowMenu) {
                                // The open menu's action closes it again, and its items are
                                // rebuilt each time, so the timer label follows timerText.
                                true ->
                                    StepMenu.Open(
                                        items = buildOverflowItems(playerState.timerText != null),
                                        action =
                                            InternalPlayerActions
                                                .UpdateOverflowMenuState(show = false),
                                    )

                                // The closed menu carries an action that opens it, so the same
                                // UpdateOverflowMenuState action toggles the menu both ways.
                                false ->
                                    StepMenu.Closed(
                                        action =
                                            InternalPlayerActions
                                                .UpdateOverflowMenuState(show = true),
                                    )
                            },
                    ),
                navEvent = navEvent,
                prompts = prompts,
                showOverflowMenu = showOverflowMenu,
            )
        }
    ).stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ViewState(playerState = uiState.value)
    )

    /**
     * Builds the two overflow entries, and both dispatch NoOp. The second label reads timerActive
     * when a timer is set and timerInactive otherwise.
     */
    @Suppress("LongMethod")
    private fun buildOverflowItems(hasTimer: Boolean) =
        listOf(
            MenuItem(
                label = StringSource.resource(StringResNames.overflowMenuItem),
                icon = IconResource.of(IconIds.overflowMenuItem),
                action = ThirdGenPlayerAction.NoOp
            ),
            MenuItem(
                label = if (hasTimer) {
                    StringSource.resource(StringResNames.timerActive)
                } else {
                    StringSource.resource(StringResNames.timerInactive)
                },
                icon = IconResource.of(R.drawable.ic_timer_clock),
                action = ThirdGenPlayerAction.NoOp
            )
        )

    /**
     * Each emission from the use case replaces the carousel in _uiState, so the carousel follows
     * later changes to the recently played list.
     */
    private fun fetchRecentlyListenedSounds() {
        viewModelScope.launch {
            getRecentlyPlayedSounds(recentlyListenedListSize).collect { recentContent ->
                // Pad with empty slots so the carousel always shows the full list size
                val filledItems = if (recentContent.size < recentlyListenedListSize) {
                    // For example, with a list size of 5 and 2 sounds, 3 nulls are appended to
                    // give 5 slots. A longer list goes through the else branch unchanged and is
                    // not cut down.
                    recentContent + List<LibraryItem?>(recentlyListenedListSize - recentContent.size) { null }
                } else {
                    recentContent
                }
                // update applies the change atomically, so it cannot lose a concurrent change to
                // other fields of the state.
                _uiState.update { state ->
                    state.copy(recentlyListened = filledItems.toRecentlyPlayedCarousel())
                }
            }
        }
    }

    /**
     * Uses sound.image() when it is non-null and otherwise falls back to imageUrl. A premium sound
     * gets a leading premium icon, and a click sends the sound's id through
     * PlayRecentlyListenedContent.
     */
    private fun getCarouselItem(sound: LibraryItem) =
        CarouselItem.ContentCardItem(
            image = IconResource.create(
                sound.image() ?: sound.imageUrl,
                crossfade = true,
            ),
            title = StringSource.literal(sound.title),
            iconStart = if (sound.isPremium()) IconResource.of(R.drawable.ic_premium_content) else null,
            onClick = InternalPlayerActions.PlayRecentlyListenedContent(id = sound.id)
        )

    /**
     * Maps null slots to EmptyContentCardItem. If no real card remains, for example with [null,
     * null] or an empty list, the result is null, so recentlyListened stays null. [a, null, null]
     * gives a carousel of three items.
     */
    @VisibleForTesting
    internal fun List<LibraryItem?>.toRecentlyPlayedCarousel() =
        map { if (it != null) getCarouselItem(sound = it) else CarouselItem.EmptyContentCardItem }
            .takeIf { items -> items.any { item -> item is CarouselItem.ContentCardItem } }
            ?.let { items -> RecentlyListenedCarousel(items = items.toStableList()) }

    /**
     * Single entry point for screen actions, handled on the caller's thread. Every branch except
     * UpdateOverflowMenuState and ShowPrompt returns Unit and changes nothing.
     */
    fun handleAction(action: ThirdGenPlayerAction) {
        when (action) {
            ThirdGenPlayerAction.NoOp -> Unit

            InternalPlayerActions.LaunchSoundLibrary -> Unit

            InternalPlayerActions.NextTrack -> Unit

            InternalPlayerActions.OpenColorPicker -> Unit

            InternalPlayerActions.PreviousTrack -> Unit

            is InternalPlayerActions.OnChangeBrightnessIntensity -> Unit

            is InternalPlayerActions.OnChangeVolumeIntensity -> Unit

            is InternalPlayerActions.PlayRecentlyListenedContent -> Unit

            is InternalPlayerActions.UpdateOverflowMenuState ->
                _showOverflowMenu.value = action.show

            is InternalPlayerActions.UpdatePlayingState -> Unit

            InternalPlayerActions.TurnOffPower -> Unit

            is InternalPlayerActions.ShowPrompt -> {
                // Closes the overflow menu first when the prompt asks for it, so both changes
                // reach viewState together on the next combine.
                if (action.clearOverflowMenu) {
                    _showOverflowMenu.value = false
                }
                // Appends the prompt to the end of the queue. A prompt equal to one already queued
                // is still added.
                _prompts.update { list -> list + action.prompt }
            }
        }
    }
}
