/*
 * Builds a deduplicated stream of what is currently playing by combining the device's combined
 * state with the user's paused sound, which is resolved into a PlayingSound. Fallback no-colour
 * and no-sound content is loaded once, eagerly, in the app scope. Each emission waits until both
 * fallbacks have loaded before the factory merges the device state, the fallbacks and the paused
 * sound.
 */
package com.lornerel.rest.feature.belrivel.currentlyplaying

import app.playing.PlayingSound
import app.playing.PlayingColor
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContent2.WindDownChannel
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.GetPausedSound
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GetCurrentlyPlaying(
    private val superContentRepository: SuperContentRepository,
    appScope: CoroutineScope,
    deviceStateEmitter: DeviceStateEmitter,
    getPausedSound: GetPausedSound,
    private val fetchSuperContent: FetchSuperContent
) {
    /**
     * Maps each paused-sound emission to a PlayingSound by fetching its content. A null paused
     * sound, or one whose sound content can't be fetched, passes on as null.
     */
    private val playingSounds: Flow<PlayingSound?> = getPausedSound().map { pausedSound ->
        pausedSound?.let { pausedSoundAsPlayingSound(it) }
    }

    /**
     * The fallback getters suspend on every emission, so nothing is emitted until both fallback
     * loads have produced non-null values.
     */
    val currentlyPlaying: Flow<CurrentlyPlaying> = deviceStateEmitter.combinedState.combineTwoFlows(playingSounds) { combinedState, playingSound ->
        CurrentlyPlayingFactory.create(
            combinedState = combinedState,
            fallbackColor = getFallbackNoColorPlayingColor(),
            fallbackSound = getFallbackNoSoundPlayingSound(),
            pausedSound = playingSound
        )
    }.distinctUntilChanged()

    /**
     * Starts loading at construction and keeps the latest value, which stays null until the
     * repository call completes.
     */
    private val fallbackNoColorDetails: StateFlow<ColorItem?> = flowFromBlock { superContentRepository.getNoColor() }
        .stateIn(appScope, SharingStarted.Eagerly, initialValue = null)

    private val fallbackNoSoundDetails: StateFlow<SoundContent2?> = flowFromBlock { superContentRepository.getNoSound() }
        .stateIn(appScope, SharingStarted.Eagerly, initialValue = null)

    /**
     * Waits for the first non-null no-colour item and wraps it in a Fallback colour with a first
     * argument of 0.
     */
    private suspend fun getFallbackNoColorPlayingColor(): PlayingColor = fallbackNoColorDetails.filterNotNull().first().let { colorDetails ->
        PlayingColor.Fallback(0, colorDetails)
    }

    /**
     * Waits the same way for the no-sound item; the resulting fallback sound has volume 0 and is
     * not marked as paused.
     */
    private suspend fun getFallbackNoSoundPlayingSound(): PlayingSound = fallbackNoSoundDetails.filterNotNull().first().let { soundDetails ->
        PlayingSound(
            soundDetails = soundDetails,
            volume = 0,
            isPausedSound = false
        )
    }

    private suspend fun pausedSoundAsPlayingSound(pausedSound: PausedSound): PlayingSound? {
        val countedStepId: Long? = pausedSound.countedStepId
        val soundDetails = fetchSuperContent.fetchContentById(pausedSound.soundId, SoundContent2::class)
        // A negative step id means the paused sound has no counted step
        val stepDetails: WindDownChannel? = if (countedStepId != null && countedStepId > -1L) {
            // For example, a step id of 0 is fetched as a step, while -1 or null skips the lookup.
            fetchSuperContent.fetchContentById(countedStepId, WindDownChannel::class)
        } else {
            null
        }

        // If both are fetched, the step is attached; if only the sound is fetched, there is no
        // step; if the sound is missing, the result is null even when a step was found. Both built
        // sounds start at volume 0.
        return if (stepDetails != null && soundDetails != null) {
            PlayingSound(
                stepDetails = stepDetails,
                soundDetails = soundDetails,
                volume = 0,
                isPausedSound = true
            )
        } else if (soundDetails != null) {
            PlayingSound(
                soundDetails = soundDetails,
                volume = 0,
                isPausedSound = true
            )
        } else null
    }
}
