/*
 * Turns each device-state emission into a playing state, passing in fallback "no color" and "no
 * sound" content from the product data source. Each fallback is loaded once into a StateFlow
 * started eagerly in appScope. The mapping for every state waits until both have loaded. mapLatest
 * cancels the work for an older state when a newer one arrives, and distinctUntilChanged drops
 * equal consecutive results.
 */
package app.playing

import app.api.ProductDataSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import app.routine.WindDownMode

class GetCurrentlyPlaying(
    val superContentRepository: ProductDataSource,
    appScope: CoroutineScope,
    deviceStateEmitter: DeviceState
) {

    /**
     * The lambda reads the fallback fields declared below only when the flow is collected, not
     * while this property is initialized.
     */
    val currentlyPlaying = deviceStateEmitter.combinedState
        .mapLatest { state ->
            val fallbackNoColor = getFallbackNoColorPlayingColor()
            // Both fallbacks are awaited before mapping, so no playing state is emitted until both
            // loads have produced a value.
            val fallbackNoSound = getFallbackNoSoundPlayingSound()

            state.mapPlayingState(fallbackNoColor, fallbackNoSound)

        }.distinctUntilChanged()

    private val fallbackNoColorDetails = flowFromBlock { superContentRepository.getNoColor() }
        .stateIn(appScope, SharingStarted.Eagerly, null)

    private val fallbackNoSoundDetails = flowFromBlock {
            superContentRepository.getNoSound()
        }.stateIn(appScope, SharingStarted.Eagerly, null)

    // Suspends until the fallback content has been loaded.
    private suspend fun getFallbackNoColorPlayingColor(): PlayingColor {
        // Once the StateFlow holds a value, first() returns at once; if the load never yields one,
        // this waits indefinitely. The brightness here is 0.
        return fallbackNoColorDetails.filterNotNull().first().let { contentItem ->
            PlayingColor.Content(0, contentItem)
        }
    }

    // Suspends until the fallback sound has been loaded.
    private suspend fun getFallbackNoSoundPlayingSound(): PlayingSound {
        // The fallback sound has volume 0, wind-down type NONE and no channel.
        return fallbackNoSoundDetails.filterNotNull().first().let { soundItem ->
            PlayingSound(
                trackContentId = soundItem.contentId.resolvedHatchId(),
                trackName = soundItem.title,
                imageUrl = soundItem.imageUrl,
                type = WindDownMode.NONE,
                volume = 0,
                channelName = null
            )
        }
    }
}
