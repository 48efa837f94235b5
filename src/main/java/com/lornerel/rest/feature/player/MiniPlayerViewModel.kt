/*
 * Builds the mini player's display state from what is currently playing and from the
 * output-indicator state, and lets the user stop playback. The state flow pairs each
 * currently-playing value with an output-indicator value in one lambda that picks the icons,
 * title, subtitle and flags. That lambda produces a prompt-style state for NotPlaying and a
 * detailed state otherwise, with buildTitle supplying the playing title. stop runs inside
 * viewModelScope and calls StopPlay before sending the STOP_DEVICE log.
 */
package com.lornerel.rest.feature.player

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.AppControlAction
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.rest.usecase.device.StopPlay
import co.vallenor.rest.usecase.logging.LogAppControl
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.util.extensions.combineTwoFlows
import com.lornerel.rest.R
import com.lornerel.rest.base.util.DateFormatLength
import com.lornerel.rest.feature.belrivel.currentlyplaying.CurrentlyPlaying
import com.lornerel.rest.feature.belrivel.currentlyplaying.GetCurrentlyPlaying
import com.lornerel.rest.feature.belrivel.currentlyplaying.PlayingColor
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerState
import com.lornerel.rest.feature.player.util.GetOutputIndicatorStateFlow
import formatting.formatDate
import images.toImageSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class MiniPlayerViewModel(
    getCurrentlyPlaying: GetCurrentlyPlaying,
    getOutputIndicatorStateFlow: GetOutputIndicatorStateFlow,
    private val hbProduct: HBProduct,
    private val stopPlay: StopPlay,
    private val logAppControl: LogAppControl,
    private val macAddress: String,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase,
) : ViewModel() {

    private val outputIndicatorState = getOutputIndicatorStateFlow.outputIndicatorStateFlow()

    internal val state: Flow<MiniPlayerState> = getCurrentlyPlaying.getCurrentlyPlaying()
        .combineTwoFlows(outputIndicatorState) { currentlyPlaying, outputState ->
            val outputIcon = outputState?.outputControlIcon()
            val contentDescription = outputState?.contentDescription()
            val indicatorIcon = outputState?.indicatorIcon()

            val sound = currentlyPlaying.sound()

            // the counted step takes precedence over the fallback sound
            val soundContent = sound
                .countedStep() ?: sound.fallbackSound()

            // NoSound gives no icon, and a null soundContent also ends as null through the safe
            // calls; any other content's image is converted with isSoundIcon set to true.
            val soundIcon = if (soundContent is SoundContent2.NoSound) {
                null
            } else {
                soundContent?.image()?.let { ImageSource.toImageSource(it, isSoundIcon = true) }
            }

            // In the not-playing branch the output description and indicator are always null, even
            // when outputState exists. contentIcon is shown only for an empty sound.
            // addSoundsAndLights needs both product support and a non-empty sound.
            if (currentlyPlaying is CurrentlyPlaying.NotPlaying) {
                MiniPlayerState(
                    title = StringSource.fromResId(R.string.select_a_sound_or_light),
                    isPlaying = false,
                    contentIcon = if (sound.isEmpty()) soundIcon else null,
                    overlappedIcon = null,
                    isBusy = false,
                    isVisible = true,
                    outputControlIcon = outputIcon,
                    outputControlDescription = null,
                    outputControlIndicator = null,
                    addSoundsAndLights = checkIfKidsIASupported.isSupported(hbProduct) && !sound.isEmpty()
                )
            } else {

                val color = currentlyPlaying.color()
                val title = buildTitle(currentlyPlaying, outputIcon)
                // An output icon suppresses the subtitle. Otherwise, when a counted step exists,
                // the title shows the step and the subtitle shows the fallback sound's name. With
                // no step, only a PrineRex2 fallback gives a subtitle, which is its date in medium
                // length.
                val subtitle = if (outputIcon != null) {
                    null
                } else if (sound.countedStep() != null) {
                    StringSource.fromString(sound.fallbackSound().name())
                } else {
                    sound.fallbackSound().let { fallbackSound ->
                        if (fallbackSound is SoundContent2.PrineRex2) {
                            StringSource.formatDate(fallbackSound.date(),
                                DateFormatLength.Medium)
                        } else {
                            null
                        }
                    }
                }

                // A default light colour adds no overlay, while a custom colour's raw value is
                // wrapped in a Compose Color to make a solid-colour image.
                val colorIcon: ImageSource? = when (color) {
                    is PlayingColor.LightColor -> {
                        if (color.isDefault()) {
                            null
                        } else {
                            color.image()?.let { ImageSource.toImageSource(it) }
                        }
                    }
                    is PlayingColor.CustomColor -> {
                        ImageSource.fromColor(Color(color.color()))
                    }
                }

                // isBusy is not passed here, so it takes MiniPlayerState's default.
                MiniPlayerState(
                    title = title,
                    subtitle = subtitle,
                    isPlaying = true,
                    contentIcon = soundIcon,
                    overlappedIcon = colorIcon,
                    isVisible = true,
                    outputControlIcon = outputIcon,
                    outputControlDescription = contentDescription,
                    outputControlIndicator = indicatorIcon,
                    addSoundsAndLights = false
                )
            }
        }

    /**
     * Example: with counted step "Rain" and fallback "Ocean", an output icon gives "Rain • Ocean"
     * and no icon gives "Rain". With no step and isFallback set, a default colour gives "Ocean", a
     * LightColor named "Blue" gives "Blue Light", and a CustomColor gives the custom_light
     * resource. Any remaining case gives the fallback name.
     */
    private fun buildTitle(
        currentlyPlaying: CurrentlyPlaying,
        outputIcon: ImageSource?,
    ): StringSource {
        val sound = currentlyPlaying.sound().countedStep()?.name()
        val fallbackSoundName = currentlyPlaying.sound().fallbackSound().name()
        return when {
            sound != null -> {
                if (outputIcon != null) {
                    StringSource.fromString("$sound • $fallbackSoundName")
                } else {
                    StringSource.fromString(sound)
                }
            }
            currentlyPlaying.sound().isFallback -> {
                val color = currentlyPlaying.color()
                when {
                    color.isDefault() -> StringSource.fromString(fallbackSoundName)
                    color is PlayingColor.LightColor -> StringSource.fromString("${color.name()} Light")
                    color is PlayingColor.CustomColor -> StringSource.fromResId(R.string.custom_light)
                    else -> StringSource.fromString(fallbackSoundName)
                }
            }
            else -> {
                StringSource.fromString(fallbackSoundName)
            }
        }
    }

    /**
     * stopPlay suspends and is awaited before logging, so if it throws, the log call does not run.
     */
    fun stop() {
        viewModelScope.launch {
            stopPlay()
            logAppControl.logEvent(
                product = hbProduct,
                action = AppControlAction.STOP_DEVICE,
                macAddress = macAddress,
                sourcePage = PageViewSource.MiniPlayer
            )
        }
    }

    /**
     * Returns the same flow instance held in state on every call.
     */
    fun getState() = state

}
