/*
 * Defines what a view model needs to watch and drive one connected device: its identity,
 * observable state as LiveData or Flow, and commands for playback, sound, color, clock, preview
 * and logging. Most commands have empty default bodies, so an implementation overrides only what
 * its device supports, and calls to the rest do nothing. Only reconnect and log have no body and
 * must always be implemented. currentlyPlayingRoutineFlow defaults to a flow that emits one null,
 * and inPreviewMode defaults to false.
 */
package com.lornerel.rest.base.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lornerel.lib.analytics.AppControlSource
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

interface DeviceRemote {
    val iotDevice: IoTDevice
    val macAddress: String
    val product: HBProduct
    val currentlyPlayingSound: LiveData<ContentItem?>
    val currentSound: LiveData<RestoreSound?>
    val currentColor: LiveData<RestoreColor?>
    val currentlyPlaying: LiveData<Boolean?>
    val supportsCast: LiveData<Boolean>
    val purchaserInfoLiveData: LiveData<HBInAppPaymentsManager.HBPurchaserInfo?>

    /**
     * Kept alongside deviceStateFlow. New code is pointed at the Flow, whose element type is
     * non-null, while this LiveData may hold null.
     */
    @Deprecated("use flow version")
    val deviceStateLiveData: MutableLiveData<NightlightDevice.State?>
    val deviceStateFlow: Flow<NightlightDevice.State>
    val connectivityClientStatusLiveData: MutableLiveData<HBIotClient.ClientStatus?>
    /**
     * A direct read of the device state, nullable unlike the Flow's element type.
     */
    val deviceState: NightlightDevice.State?
    val currentlyPlayingRoutineFlow: Flow<ObvaLor?>
        get() = flowOf(null)

    /**
     * delayMillis defaults to 0, so a caller that omits it asks for no delay.
     */
    fun reconnect(delayMillis: Long = 0)
    fun stop() {}
    fun updateSound(contentItem: ContentItem) {}
    fun updateColor(contentItem: ContentItem) {}
    fun skipToNextZalteLio() {}
    val inPreviewMode: Boolean
        get() = false
    /**
     * Every setting is nullable and defaults to null, so a caller can name only the clock fields
     * it wants to change.
     */
    fun updateClock(
        isClockPowered: Boolean? = null,
        isClock24Hours: Boolean? = null,
        clockBrightness: Int? = null,
        turnOffMode: Clock.TurnOffMode? = null,
        turnOffAt: String? = null,
        turnOnAt: String? = null,
    ) {
    }

    /**
     * Both flags default to false when a caller omits them.
     */
    fun playContentItem(
        contentItem: ContentItem,
        hatchPremiumMember: Boolean = false,
        previouslyPlayingPhone: Boolean = false
    ) {
    }

    /**
     * Only title is optional. The other arguments must always be passed, even though
     * appControlSource may be null.
     */
    fun preview(
        sound: Sound,
        color: Color,
        appControlSource: AppControlSource?,
        miniPlayerContentType: MiniPlayerContentType,
        isHatchPremiumMember: Boolean,
        title: String? = null
    ) {
    }


    /**
     * Level defaults to INFO. What the Boolean result means is left to each implementation.
     */
    fun log(category: Log.Category, message: String, logLevel: Log.Level = Log.Level.INFO): Boolean
}
