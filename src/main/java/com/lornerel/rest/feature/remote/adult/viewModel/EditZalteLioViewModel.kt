/*
 * Holds one routine step while it is edited for a connected IoT device. setStep loads a step and
 * its id, and onDoneEditing clears both. In between, each change handler rewrites the step through
 * updateStep, which copies it under a mutex and publishes the copy on step. Handlers that touch
 * both sound and color change them in a single copy, and each copied sound or color gets the
 * previous content item handed back through setOrResetContentItem. getStepDuration converts a
 * step's sound duration, in seconds, back into hours and minutes.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.content.stepType
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.feature.remote.adult.composables.SelectedDuration
import com.lornerel.rest.feature.remote.adult.composables.StepDuration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Seconds given to a duration-limited sound that arrives with a zero duration; getStepDuration
 * shows it as 0 hours and 1 minute.
 */
private const val DEFAULT_DURATION = 60

internal class EditZalteLioViewModel(
    private val iotDevice: IoTDevice,
    savedStateHandle: SavedStateHandle,
    app: Application,
    devicesManager: HBDevicesManager,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
) : IoTDeviceBoundViewModel<RHBSuperIotDeviceManager>(
    iotDevice.macAddress,
    app,
    savedStateHandle,
    devicesManager,
    connectToIoTDeviceUseCase,
) {

    private val mutex = Mutex()
    /**
     * Null when no step is being edited; updateStep then does nothing.
     */
    private val _step: MutableStateFlow<Step?> = MutableStateFlow(null)
    val step: StateFlow<Step?> = _step
    val product: HBProduct get() = device.product
    val hardwareVersion get() = iotDevice.hardwareVersion
    /**
     * Set together with the step by setStep and cleared together with it by onDoneEditing.
     */
    var stepId: Int? = null
        private set

    /**
     * Writes the step directly instead of going through updateStep. A duration-limited sound with
     * duration 0 gets DEFAULT_DURATION, so 0 becomes 60; an indefinite sound keeps 0.
     */
    fun setStep(step: Step, stepId: Int) {
        val tmpStep = if (step.sound.duration == 0 && step.sound.until == Until.DURATION) {
            step.copy(
                sound = step.sound.copy(
                    duration = DEFAULT_DURATION
                )
            )
        } else {
            step
        }
        _step.value = tmpStep
        this.stepId = stepId
    }

    fun onDoneEditing() {
        // Once the step is cleared, any later updateStep call is a no-op until setStep runs again.
        _step.value = null
        stepId = null
    }

    fun onContentChanged(contentItem: ContentItem) {
        // Sound and wind-down items replace the sound, and color items replace the color; any
        // other type leaves the step unchanged. The new sound keeps the step's volume and takes
        // its step type from the item, falling back to BASIC. The new color keeps the intensity,
        // and it also keeps the current color when the item has no RGB value.
        when (contentItem.type) {
            Type.SOUND, Type.WIND_DOWN -> {
                updateStep { step ->
                    step.copy(
                        type = contentItem.type?.stepType ?: StepType.BASIC,
                        sound = Sound(
                            id = contentItem.id,
                            url = contentItem.soundUrl,
                            duration = contentItem.duration ?: 0,
                            until = contentItem.until,
                            volume = step.sound.volume,
                        ).also { it.setOrResetContentItem(contentItem) }
                    )
                }
            }

            Type.COLOR -> {
                updateStep { step ->
                    step.copy(
                        color = Color(
                            id = contentItem.id,
                            until = contentItem.until,
                            duration = contentItem.duration ?: 0,
                            white = contentItem.white,
                            color = contentItem.rgbColor?.value ?: step.color.color,
                            intensity = step.color.intensity,
                        ).also { it.setOrResetContentItem(contentItem) }
                    )
                }
            }

            else -> {}
        }
        updateIfPreviewing(contentItem)
    }

    fun onVolumeChanged(volume: Int) {
        updateStep { step ->
            step.copy(
                sound = step.sound.copy(
                    volume = volume,
                ).also {
                    // Hands the step's existing content item to the new copy, as every sound and
                    // color copy in this class does.
                    it.setOrResetContentItem(step.sound.contentItem)
                }
            )
        }
    }

    fun onIntensityChanged(intensity: Int) {
        updateStep { step ->
            step.copy(
                color = step.color.copy(
                    intensity = intensity
                ).also {
                    it.setOrResetContentItem(step.color.contentItem)
                }
            )
        }
    }

    /**
     * Uses a single update, so observers of step never see the new volume paired with the old
     * intensity.
     */
    fun onVolumeAndIntensityChanged(volume: Int, intensity: Int) {
        updateStep { step ->
            step.copy(
                color = step.color.copy(intensity = intensity).apply {
                    setOrResetContentItem(item = step.color.contentItem)
                },
                sound = step.sound.copy(volume = volume).apply {
                    setOrResetContentItem(contentItem = step.sound.contentItem)
                },

                )
        }
    }

    /**
     * Only the name changes; the sound and color objects are kept as they are.
     */
    fun onStepNameChanged(stepName: String) =
        updateStep { step -> step.copy(name = stepName) }

    fun onDurationChanged(selectedDuration: SelectedDuration) {
        // A set duration applies the same number of seconds to both color and sound;
        // "Until I tap restore" makes both run indefinitely.
        if (selectedDuration is SelectedDuration.SetDuration) {
            // Example: 1 hour 30 minutes gives 3600 + 1800 = 5400 seconds, which is written to
            // both color and sound.
            val seconds = TimeUnit.HOURS.toSeconds(selectedDuration.stepDuration.hour.toLong()) + TimeUnit.MINUTES.toSeconds(selectedDuration.stepDuration.min.toLong())

            updateStep { step ->
                step.copy(
                    color = step.color.copy(
                        until = Until.DURATION,
                        duration = seconds.toInt()
                    ).also {
                        it.setOrResetContentItem(step.color.contentItem)
                    },
                    sound = step.sound.copy(
                        until = Until.DURATION,
                        duration = seconds.toInt()
                    ).also {
                        it.setOrResetContentItem(step.sound.contentItem)
                    },
                )
            }
        } else if (selectedDuration == SelectedDuration.UntilITapRestore) {
            updateStep { step ->
                step.copy(
                    color = step.color.copy(
                        until = Until.INDEFINITE,
                        duration = 0
                    ).also {
                        it.setOrResetContentItem(step.color.contentItem)
                    },
                    sound = step.sound.copy(
                        until = Until.INDEFINITE,
                        duration = 0
                    ).also {
                        it.setOrResetContentItem(step.sound.contentItem)
                    },
                )
            }
        }
    }

    /**
     * Reads only the sound's settings, and returns null unless the sound runs for a set duration.
     * The seconds are split into whole hours and whole remaining minutes, dropping any leftover
     * seconds: 5430 gives 1 hour and (5430 − 3600) / 60 = 30 minutes.
     */
    fun getStepDuration(step: Step): StepDuration? {
        val duration: Int? = step.sound.duration?.toInt()
        return if (step.sound.until == Until.DURATION && duration != null) {
            val hour = TimeUnit.SECONDS.toHours(duration.toLong())
            val min =
                TimeUnit.SECONDS.toMinutes(duration - TimeUnit.HOURS.toSeconds(hour))

            StepDuration(
                min = min.toInt(),
                hour = hour.toInt(),
            )
        } else null
    }

    // Applies block to the step being edited, serialized by the mutex; does nothing when no step is set.
    private fun updateStep(block: suspend (step: Step) -> Step) {
        viewModelScope.launch {
            mutex.withLock {
                val p = _step.value ?: return@withLock
                val updated = block(p)
                _step.value = updated
            }
        }
    }

    private fun updateIfPreviewing(contentItem: ContentItem?) {
    }
}
