/*
 * Drives the remote-control screen for one bound night-light device. It exposes the device's
 * state, sound catalogue, play history, messages and purchase status as LiveData and Flow, and
 * turns user actions into device writes, analytics logs and history entries. Every device state
 * update arrives in onDeviceStateChanged, which reconciles it with the phone's local media player
 * by casting to the device or by starting and stopping local playback. Commands run in
 * viewModelScope through launchSafe, except the power-on write, which is an Rx subscription added
 * to viewModelDisposable. Play-next changes go through a private persistor that merges partial
 * updates, and onCleared forces any pending one out.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.analytics.OutputMode
import com.lornerel.lib.analytics.TimerAction
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.media.MediaPlayerManager
import com.lornerel.rest.base.viewModel.DeviceRemote
import app.device.connectivity2.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.device.RHBEvvaVikDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import app.device.EvvaVikDevice
import com.lornerel.rest.domain.model.MessageInfo
import com.lornerel.rest.domain.model.PlayHistoryItem
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.GetFeaturedContentItemUseCase
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import app.analytics.LogAppControl
import app.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.feature.remote.evvaVik.REST_MINI_SOUNDS
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.safeLiveData
import com.lornerel.rest.util.ValuePersistor
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx2.await
import timber.log.Timber

/**
 * macAddress identifies the device to the base class and is reused as the key for play history,
 * featured content, logging and the media player's cast and stop calls.
 */
class EvvaVikRemoteViewModel(
    macAddress: String,
    application: Application,
    devicesManager: HBDevicesManager,
    savedStateHandle: SavedStateHandle,
    internal val amplify: Amplify,
    private val analyticsManager: RHBAnalyticsManager,
    internal val mediaPlayerManager: MediaPlayerManager,
    private val configRepository: ConfigRepository,
    internal val contentRepository: ContentRepository,
    internal val playHistoryRepository: PlayHistoryRepository,
    getSubscriberUseCase: GetSubscriberUseCase,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    private val getFeaturedContentItemUseCase: GetFeaturedContentItemUseCase,
    val inAppPaymentsManager: HBInAppPaymentsManager,
    internal val logAppControl: LogAppControl
) : IoTDeviceBoundViewModel<RHBEvvaVikDeviceManager>(
    macAddress,
    application,
    savedStateHandle,
    devicesManager,
    connectToIoTDeviceUseCase
), DeviceRemote {

    /**
     * requireNotNull throws IllegalArgumentException when the managed device has no ioTDevice yet,
     * so callers need a bound device before reading this.
     */
    override val iotDevice: IoTDevice
        get() = requireNotNull(deviceManager.device.ioTDevice)

    /**
     * Built on first use by lazy; because onCleared calls forceApply, it is created at clear time
     * even if no play-next write ever happened.
     */
    private val playNextPersistor: PlayNextPersistor by lazy { PlayNextPersistor(deviceManager) }

    /**
     * Only inbox messages matching the REST_MINI product are counted, and mapLatest drops an
     * in-flight mapping when a newer inbox arrives.
     */
    val messagesUnreadCount: LiveData<Int> =
        fetchMessagesUseCase.inboxState(MessageInfo.productMatcher(HBProduct.REST_MINI))
            .mapLatest { inbox -> inbox.unreadCount }
            .asSafeLiveData()

    /**
     * Each catalogue emission is re-sorted by ascending id, so the list order stays the same
     * across updates whatever order the repository returns.
     */
    val evvaVikSounds: Flow<List<ContentItem>> = run {
        contentRepository
            .fetchContentItemsByWithUpdates(REST_MINI_SOUNDS)
            .map { sounds -> sounds.sortedBy { it.id } }
    }
    /**
     * Free history is limited to SOUND items for this device and omits the limit argument; premium
     * history below asks for WIND_DOWN items instead.
     */
    val recentlyPlayedFreeContent: Flow<List<PlayHistoryItem>> =
        playHistoryRepository.getRecentlyPlayedWithUpdates(macAddress, types = listOf(Type.SOUND))

    /**
     * The limit is passed straight through to the repository, which interprets the -1 default.
     */
    fun fetchRecentlyPlayedPremiumContent(limit: Int = -1): Flow<List<PlayHistoryItem>> =
        playHistoryRepository.getRecentlyPlayedWithUpdates(macAddress, limit, listOf(Type.WIND_DOWN))

    /**
     * Read from the config repository on every access rather than captured once.
     */
    val showMessageCenter: Boolean
        get() = configRepository.showMiniMessageCenter

    /**
     * Both this and deviceState read the live device object on each access, so they reflect the
     * latest state without observing anything.
     */
    override val product: HBProduct
        get() = deviceManager.device.product

    override val deviceState: NightlightDevice.State
        get() = deviceManager.device.state

    override val purchaserInfoLiveData: LiveData<HBInAppPaymentsManager.HBPurchaserInfo?> =
        inAppPaymentsManager.purchaserInfoStateFlow.asSafeLiveData()

    override val currentColor: LiveData<RestoreColor?> = MutableLiveData<RestoreColor?>(null)

    override val supportsCast: LiveData<Boolean> =
        getSubscriberUseCase.isHatchPremiumMember().asSafeLiveData()

    /**
     * The mappings below share deviceStateLiveData; distinctUntilChanged keeps observers from
     * firing when only an unrelated field of the state changes.
     */
    override val currentSound: LiveData<RestoreSound?> =
        deviceStateLiveData.map { it.currentSound }.distinctUntilChanged()

    override val currentlyPlaying: LiveData<Boolean> =
        deviceStateLiveData.map { it.isPlaying }.distinctUntilChanged()

    override val currentlyPlayingSound: LiveData<ContentItem?> =
        deviceStateLiveData.map { it.currentlyPlayingSound }.distinctUntilChanged()

    /**
     * Same pattern for the play-next settings the device reports; changes to them are written
     * through writePlayNextEnabled and writePlayNextContentItem.
     */
    val playNext: LiveData<PlayNext?> = deviceStateLiveData.map { it.playNext }.distinctUntilChanged()
    /**
     * Emits the featured item for this device's address from a single use-case call.
     */
    val featuredPremiumContentLiveData =
        safeLiveData { emit(getFeaturedContentItemUseCase.getFeaturedContentItem(macAddress)) }

    val isHatchSubscriberLiveData = getSubscriberUseCase.isHatchPremiumMember().asSafeLiveData()
    val showFeaturedPremiumContent = configRepository.showEvvaVikFeaturedContent

    /**
     * True whenever the player's listenOn target is anything other than the literal "local";
     * onDeviceStateChanged branches on the same test.
     */
    val playingOnHatchDevice: LiveData<Boolean> =
        mediaPlayerManager.playerStateFlow
            .map { it.listenOn != "local" }
            .asSafeLiveData()

    init {
        // Follow changes of the local playback state
        viewModelScope.launchSafe(Dispatchers.Default) {
            // Only logs distinct local playback states on the Default dispatcher; the collection
            // lasts until viewModelScope is cancelled.
            mediaPlayerManager.playerStateFlow
                .map { it.state }
                .distinctUntilChanged()
                .collect { playbackState ->
                    Timber.d("Local playback state for $macAddress: $playbackState")
                }
        }
    }

    /**
     * Runs on each device state update after the base class has handled it. While audio is routed
     * away from the phone it casts to this device again; otherwise it compares the device's
     * playing mode and sound id with the local player's state and item, and the first matching
     * branch of the inner when wins, so branch order matters.
     */
    override fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        super.onDeviceStateChanged(deviceState)

        when {
            mediaPlayerManager.playerState.listenOn != "local" -> {
                // Called on every state update while casting, with the device's current name.
                mediaPlayerManager.castTo(macAddress, deviceState.name)
            }
            else -> {
                // Example: device REMOTE with sound id 7 and local PLAYING item id 7 takes the
                // first branch, only a log; local item id 9 takes the third branch and stops local
                // playback; local STOPPED takes the last branch and starts sound 7 on the phone.
                val localPlaybackState = mediaPlayerManager.playerState.state
                val localContentItem = mediaPlayerManager.playerState.contentItem

                when {
                    // Online and playing local media
                    deviceState.playing == Playing.REMOTE &&
                            localPlaybackState == MediaPlayerManager.PlaybackState.PLAYING &&
                            localContentItem != null &&
                            localContentItem.id == deviceState.soundContent?.id -> {
                        Timber.i("Local playback running...")
                    }

                    // Online and no local playback
                    deviceState.playing == Playing.NONE &&
                            localPlaybackState == MediaPlayerManager.PlaybackState.PLAYING &&
                            localContentItem != null &&
                            localContentItem.id == deviceState.soundContent?.id -> {
                        Timber.i("Starting local playback")
                        // The device reports nothing playing while the phone still plays the same
                        // sound, so the device manager is told that sound is playing locally.
                        deviceManager.playLocal(localContentItem)
                    }

                    // No longer playing local media
                    deviceState.playing == Playing.REMOTE &&
                            localPlaybackState == MediaPlayerManager.PlaybackState.PLAYING &&
                            localContentItem?.id != deviceState.soundContent?.id -> {
                        Timber.i("Stopping local playback")
                        // Reached when the local item's id differs from the device's sound id,
                        // including when exactly one of them is null.
                        mediaPlayerManager.stopPlayingLocal(macAddress, deviceState.name)
                    }

                    // No longer playing local media
                    deviceState.playing == Playing.REMOTE &&
                            localPlaybackState == MediaPlayerManager.PlaybackState.PLAYING &&
                            localContentItem == null -> {
                        // Only reached when the local item and the device's sound id are both
                        // null, since every other null pairing already matched the branch above.
                        Timber.i("Stopping local playback")
                        mediaPlayerManager.stopPlayingLocal(macAddress, deviceState.name)
                    }

                    // Remote device has updated sound content
                    deviceState.playing == Playing.REMOTE &&
                            localPlaybackState == MediaPlayerManager.PlaybackState.STOPPED -> {
                        Timber.i("Starting local playback")
                        // Nothing starts if the device reports no sound content; local states
                        // other than PLAYING and STOPPED match no branch and are ignored.
                        deviceState.soundContent?.contentItem?.let {
                            mediaPlayerManager.startPlayingLocal(it, getApplication<Application>())
                        }
                    }
                }
            }
        }

    }

    /**
     * A null device state counts as off, so the click then turns the device on.
     */
    fun onPowerClicked() {
        // If device power is on, turn it off
        if (deviceStateLiveData.value?.isPowerOn == true) {
            stop()
        } else {
            // Captured before the power-on write so the log and the history entry name the sound
            // the device resumes with.
            val currentContentItem = device.state.soundContent?.contentItem

            // If device is getting turned on, log that it was started with the current content item
            // in remote mode
            viewModelScope.launchSafe {
                logAppControl(
                    product = HBProduct.REST_MINI,
                    action = AppControlAction.START_REMOTE,
                    contentItem = currentContentItem,
                    macAddress = macAddress
                )
            }

            // Errors are only logged. The log and history coroutines launched around this write
            // neither wait for it nor depend on its success.
            deviceManager.writePowerOn().subscribe({}, { Timber.e(it, "Power on write failed") }).addTo(viewModelDisposable)

            // Record the resumed content in the play history
            currentContentItem?.let { contentItem ->
                viewModelScope.launchSafe {
                    playHistoryRepository.recordPlayHistoryEntry(contentItem, macAddress)
                }
            }
        }
    }

    /**
     * Returns before the device volume is written; failures stay inside launchSafe.
     */
    fun setVolume(volume: Int) {
        viewModelScope.launchSafe {
            deviceManager.setVolume(volume)
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun writeSound(contentItem: ContentItem) {
        // Suspends until the Rx sound write completes, so a caller's next steps run only after the
        // write succeeds; an error is rethrown by await.
        deviceManager.writeSound(contentItem).await()
    }

    fun startTimer(
        timer: NightlightDevice.State.Timer,
        requestedContent: ContentItem? = null
    ) {
        viewModelScope.launchSafe {
            // The SAVE event is logged before the timer starts in the same coroutine, with the
            // timer's duration converted to Long.
            analyticsManager.logTimer(
                product = HBProduct.REST_MINI,
                action = TimerAction.SAVE,
                duration = timer.duration.toLong()
            )
            // requestedContent defaults to null and is forwarded unchanged.
            deviceManager.startTimer(timer, requestedContent)
        }
    }

    fun clearTimer() {
        viewModelScope.launchSafe {
            // The timer is read before clearTimer runs, so the logged duration is the one being
            // cancelled. It is 0 when there is no timer or the device isn't a EvvaVikDevice.
            val currentTimer = (device as? EvvaVikDevice)?.state?.timer
            analyticsManager.logTimer(
                product = HBProduct.REST_MINI,
                action = TimerAction.CANCEL,
                duration = currentTimer?.duration?.toLong() ?: 0
            )
            deviceManager.clearTimer()
        }
    }

    /**
     * Delegates to writeSound without recording play history, unlike playContentItem.
     */
    override fun updateSound(contentItem: ContentItem) {
        viewModelScope.launchSafe {
            writeSound(contentItem)
        }
    }

    override fun stop() {
        // Log that this device was stopped, along with where the sound was playing
        val outputMode = if (mediaPlayerManager.isPlayingLocal()) {
            OutputMode.PHONE
        } else {
            OutputMode.DEVICE
        }

        viewModelScope.launchSafe {
            logAppControl(
                product = HBProduct.REST_MINI,
                action = AppControlAction.STOP_DEVICE,
                outputMode = outputMode,
                macAddress = macAddress
            )
        }

        // Local playback stops right away; the power-off write runs in its own coroutine, with no
        // order relative to the analytics log.
        mediaPlayerManager.stopPlayingLocal()
        // Tell the device itself to turn off
        viewModelScope.launchSafe {
            deviceManager.writePowerOff().await()
        }
    }

    /**
     * hatchPremiumMember is not read here. The steps run in order in one coroutine: stop phone
     * playback if it was active, await the sound write, then record history; if the write throws,
     * the history entry is skipped.
     */
    override fun playContentItem(
        contentItem: ContentItem,
        hatchPremiumMember: Boolean,
        previouslyPlayingPhone: Boolean
    ) {
        viewModelScope.launchSafe {
            if (previouslyPlayingPhone) {
                mediaPlayerManager.stopPlayingLocal()
            }
            writeSound(contentItem)
            playHistoryRepository.recordPlayHistoryEntry(contentItem, macAddress)
        }
    }

    /**
     * viewModelScope is already cancelled by the time onCleared runs, so the flush cannot depend
     * on it.
     */
    override fun onCleared() {
        super.onCleared()
        // persist any pending playNext updates
        playNextPersistor.forceApply()
    }

    /**
     * The non-suspend variants launch and return at once; the Suspend variants let a caller wait
     * until the persistor has taken the request.
     */
    fun writePlayNextEnabled(enabled: Boolean) {
        viewModelScope.launchSafe {
            writePlayNextEnabledSuspend(enabled)
        }
    }

    @Suppress("unused")
    fun writePlayNextContentItem(contentItem: ContentItem, enabled: Boolean? = null) {
        viewModelScope.launchSafe {
            writePlayNextContentItemSuspend(contentItem, enabled)
        }
    }

    /**
     * A null enabled keeps the previously requested enabled flag, through merge.
     */
    suspend fun writePlayNextContentItemSuspend(contentItem: ContentItem, enabled: Boolean? = null) {
        playNextPersistor.requestUpdate(enabled, contentItem)
    }

    /**
     * Passes no content item, so merge keeps the previously requested one.
     */
    suspend fun writePlayNextEnabledSuspend(enabled: Boolean) {
        playNextPersistor.requestUpdate(enabled)
    }

    fun getMessage(messageId: String): MessageInfo? {
        return fetchMessagesUseCase.getMessage(messageId)
    }

    // TODO play next persistor could be moved to the deviceManager as it makes sense there as well
    private class PlayNextPersistor(private val deviceManager: RHBEvvaVikDeviceManager) :
        ValuePersistor<Pair<Boolean?, ContentItem?>>() {

        /**
         * Packs the two optional values into one pair for the base persistor, where null means
         * keep the old value.
         */
        suspend fun requestUpdate(enabled: Boolean? = null, contentItem: ContentItem? = null) {
            Timber.i("""Requesting Update for playNext values enabled:
                    | $enabled and contentItem: $contentItem""".trimMargin())
            requestUpdate(enabled to contentItem)
        }

        /**
         * Example: old (true, A) with requested (null, B) gives (true, B); with no old value,
         * requested (false, null) stays (false, null), so a null can still reach applyUpdate.
         */
        override fun merge(
            old: Pair<Boolean?, ContentItem?>?,
            requested: Pair<Boolean?, ContentItem?>
        ): Pair<Boolean?, ContentItem?> {
            // use the old value if the new value is null
            return requested.first.let { it ?: (old?.first) } to requested.second.let { it ?: old?.second }
        }

        override suspend fun applyUpdate(updated: Pair<Boolean?, ContentItem?>) {
            val (enabled, contentItem) = updated
            Timber.d("Applying Update for play next values: $updated")
            // Sends the merged values with the device's volume as read at apply time, plus two
            // fixed flags.
            deviceManager.writePlayNext(
                enabled,
                contentItem,
                deviceManager.device.state.volume,
                false,
                true
            )
            Timber.i("Applied Update for play next values: $updated")
        }
    }
}
