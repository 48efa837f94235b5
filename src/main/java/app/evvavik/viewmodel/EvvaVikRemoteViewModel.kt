package app.evvavik.viewmodel

import com.github.pellafen.amplify.tracking.Amplify
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import analytics.bridge.MultiProviderAnalytics
import app.analytics.LogAppControl
import app.analytics.ScreenSourceId
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.RecentlyPlayedRepository
import app.content.playback.ContentPlayer
import app.content.usecase.GetFeaturedContentItemUseCase
import app.core.ValuePersistor
import app.device.connectivity.RHBEvvaVikDeviceManager
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.device.connectivity2.PlayerController
import app.device4.HatchDevice
import app.iot.IoTReconnectSupport
import app.logging.Logger
import app.mapper.toDataItem
import app.mapper.toSeries
import app.media.MediaPlayerManager
import app.di4.FetchMessagesUseCase
import app.repository2.RemoteConfigRepository
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine4.IoTDevice
import app.trigger.TriggerType
import paywall2.GetSubscriberInfoWithOffering
import app.tracking.ClientType
import app.tracking.EditAction
import app.tracking.QuickAction
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.longValue
import co.vallenor.rest.domain.model.MessageInfo
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import com.lornerel.rest.feature.remote.evvaVik.REST_MINI_SOUNDS
import device.state.NightlightDeviceState
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class EvvaVikRemoteViewModel(
    macAddress: String,
    application: Application,
    deviceManager: RHBEvvaVikDeviceManager,
    private val amplify: Amplify,
    private val analyticsManager: MultiProviderAnalytics,
    internal val mediaPlayerManager: MediaPlayerManager,
    private val configRepository: AppPreferences,
    internal val contentRepository: ContentLibraryRepository,
    private val playHistoryRepository: RecentlyPlayedRepository,
    getSubscriberInfo: GetSubscriberInfoWithOffering,
    ioTReconnectSupport: IoTReconnectSupport,
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    private val getFeaturedContentItemUseCase: GetFeaturedContentItemUseCase,
    private val logAppControl: LogAppControl,
    private val playSound: ContentPlayer,
    private val deviceStateEmitter: DeviceStateEmitter
) : IoTDeviceBoundViewModel<RHBEvvaVikDeviceManager>(
    macAddress,
    application,
    deviceManager,
    ioTReconnectSupport
),
    PlayerController,
    HatchDevice{


    private val playNextPersistor by lazy {
        PlayNextPersistor(deviceManager)
    }




    val unreadMessageCount: LiveData<Int> = fetchMessagesUseCase
        .inboxState(MessageInfo.productFilter(Product.REST_MINI))
        .mapLatest(MessagesUnreadCountLoader())
        .asLiveData()



    /**
     * The device's own sounds (REST_MINI_SOUNDS), sorted by level.
     */
    val freeContent: Flow<List<ContentItem>> =
        ContentItemListFlow(contentRepository.observeContentArray(REST_MINI_SOUNDS))

    /**
     * Entries whose content can no longer be found are dropped, so the list can be
     * shorter than the history.
     */
    val recentlyPlayedFreeContent: Flow<List<ContentItem>> =
        playHistoryRepository.getRecentlyPlayedWithUpdates(macAddress, contentTypes = listOf(Preset2.PresetType.SOUND))
            .map { history -> history.mapNotNull { contentRepository.getContentById(it.contentId)?.toDataItem() } }

    /**
     * Collection starts at construction and is never stopped early. Readers get an empty
     * SubscriberInfo() until the first value arrives.
     */
    private val subscriberState = getSubscriberInfo.subscriberInfoAsStream
        .stateIn<SubscriberInfo>(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = SubscriberInfo()
        )

    val subscriberInfo: LiveData<SubscriberInfo> =
        observeEvents().asLiveData().distinctUntilChanged()

    val premiumAccess: LiveData<Boolean> = getSubscriberInfo.premiumStatus.asLiveData()

    override val playing: LiveData<Boolean> = deviceStateFlow.asLiveData()
        .map { it.isPowerOn }
        .distinctUntilChanged()

    /**
     * This is a plain mapped flow, so each collector runs its own mapping.
     */
    override val uiState: Flow<StepSound2?> = PlaybackItemFlow(deviceStateFlow, this)

    /**
     * The device plays sounds only, so there is never a colour step.
     */
    override val session: Flow<StepColor2?> = flowOf(null)

    // Todo: Clean up name.  They are same thing.
    val premiumMember: LiveData<Boolean> = getSubscriberInfo.premiumStatus.asLiveData()

    /**
     * distinctUntilChanged works here because PlayNextInfo is a data class and compares by value.
     * It is null while the device reports no play-next settings.
     */
    val playNextInfo: LiveData<PlayNextInfo?> = PlayNextFlow(deviceStateFlow, this)
        .asLiveData()
        .distinctUntilChanged()

    /**
     * Starts eagerly with null, so readers see null until the device reports a play-next sound.
     */
    val playNextItem: StateFlow<ContentItem?> = PlayNextFlow(deviceStateFlow, this)
        .map { it?.sound?.toDataItem() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Null while nothing plays. Observers see the content cleared rather than a stale item.
     */
    @Suppress("UNCHECKED_CAST")
    override val contentItem: LiveData<ContentItem> = ContentItemFlow(ContentStateFlow(deviceStateEmitter.combinedState))
        .asLiveData()
        .distinctUntilChanged() as LiveData<ContentItem>



    data class PlayNextInfo(val enabled: Boolean?, val sound: SoundContent2?)


    /**
     * Fetched when the LiveData is first observed. It emits null when there is no featured item.
     */
    val featuredPremiumContent: LiveData<ContentItem?> = liveData {
        emit(getFeaturedContentItemUseCase.getFeaturedContent(macAddress)?.toDataItem())
    }

    /**
     * Whether the home screen shows the featured premium content.
     */
    val isFeatureEnabled: Boolean = configRepository.isPremium

    val mediaPlaying: LiveData<Boolean> = mediaPlayerManager.stateFlow
        .map { it.state == MediaPlayerManager.PlaybackState.PLAYING }
        .asLiveData()

    /**
     * Whether the remote shows the message center (its bottom navigation item and count).
     */
    val isPlayNextSupported: Boolean
        get() = (configRepository as? RemoteConfigRepository)?.isEvvavikMessageCenterEnabled == true

    fun clearTimer() {
        viewModelScope.launch {
            // The duration is read before clearTimer runs. It logs 0 when no timer is set.
            analyticsManager.onProductAction(
                Product.REST_MINI,
                EditAction.CANCEL,
                (deviceManager.state.timer?.duration ?: 0).toLong()
            )
            deviceManager.clearTimer()
        }
    }

    /**
     * Entries that cannot be resolved to content are dropped, so fewer than limit items may be
     * returned.
     */
    fun fetchRecentlyPlayedPremiumContent(limit: Int): Flow<List<ContentItem>> =
        playHistoryRepository.getRecentlyPlayedWithUpdates(macAddress, limit, listOf(Preset2.PresetType.WIND_DOWN))
            .map { history -> history.mapNotNull { contentRepository.getContentById(it.contentId)?.toDataItem() } }


    fun fetchMessage(messageId: String): MessageInfo? {
        return fetchMessagesUseCase.getMessage(messageId)
    }

    override val config: Product
        get() = deviceManager.stateMachine.config

    override val deviceState: NightlightDeviceState
        get() = deviceManager.state

    /**
     * Null while the device manager has no IoT device yet.
     */
    override val status: IoTDevice?
        get() = deviceManager.stateMachine.ioTDevice

    /**
     * Throws IllegalArgumentException if the device has no iotDevice yet.
     */
    val iotDevice: IoTDevice
        get() = requireNotNull(status)

    override fun observeEvents(): StateFlow<SubscriberInfo> = subscriberState

    /**
     * Returns false when the device did not report power off in time.
     */
    internal suspend fun powerOffAndWait(): Boolean = deviceManager.powerOffAndWait()

    init {
        mediaPlaybackCollector()

    }


    private fun mediaPlaybackCollector() {
        // Runs on Default and stops when viewModelScope is cancelled. It only logs distinct player
        // states.
        viewModelScope.launch(Dispatchers.Default) {
            // Observe media playback status.
            MappedStateFlow(mediaPlayerManager.stateFlow)
                .distinctUntilChanged()
                .collect { state ->
                    Logger.debug { "Media player state: $state" }
                }
        }
        // When phone playback ends, the remote is stopped. This one runs on the main thread, where
        // the player is released.
        viewModelScope.launch {
            MappedStateFlow(mediaPlayerManager.stateFlow).collect(PlaybackEndedCollector(this@EvvaVikRemoteViewModel))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The persistor is owned by this view model; pending play-next values are written now.
        playNextPersistor.forceApply()
    }

    /**
     * The sound the device reports in the emitter's current state, if any.
     */
    private fun nowPlayingItem(): ContentItem? =
        deviceStateEmitter.combinedState.value.soundState?.soundContent?.toDataItem()

    override fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        super.onDeviceStateChanged(deviceState)
        // Only a local phone player is reconciled here, and the checks run in order, each
        // returning once it acts. Any other player just follows this device.
        if (mediaPlayerManager.isLocalPlayback) {
            val playerState  = mediaPlayerManager.currentState.state
            val media = mediaPlayerManager.currentState.contentItem
            val deviceSoundId = deviceState.soundContent?.id
            if (deviceState.playing == TriggerType.REMOTE &&
                playerState == MediaPlayerManager.PlaybackState.PLAYING && media != null
            ) {
                // The remote already plays the same content as the phone, so nothing is changed.
                if (media.id.longValue() == deviceSoundId) {
                    // Already playing media in media player
                    Logger.debug { "Remote is already playing the phone's sound" }
                    return
                }
            }
            // The device reports no source while the phone plays the device's content, so playback
            // moves to the device and the phone side is left alone.
            if (deviceState.playing == TriggerType.NONE &&
                playerState == MediaPlayerManager.PlaybackState.PLAYING && media != null
            ) {
                if (media.id.longValue() == deviceSoundId) {
                    // Play the sound on the device
                    Logger.debug { "Handing phone playback over to the device" }
                    deviceManager.playContentItem(media)
                    return
                }
            }

            // A matching sound has already returned above, so otherMedia is null here only when
            // the player reports PLAYING with no current sound. A phone sound that differs from
            // the remote's keeps playing.
            if (deviceState.playing == TriggerType.REMOTE &&
                playerState == MediaPlayerManager.PlaybackState.PLAYING
            ) {
                // Media that differs from what the remote reports, if any
                val otherMedia = media?.takeUnless { sound -> sound.id.longValue() == deviceSoundId }
                if (otherMedia == null) {
                    Logger.debug { "Remote is playing, stopping phone playback" }
                    mediaPlayerManager.updateState(macAddress, deviceState.name)
                    return
                }
            }

            if (deviceState.playing == TriggerType.REMOTE &&
                playerState == MediaPlayerManager.PlaybackState.STOPPED
            ) {
                Logger.debug { "Playing remote content on the phone" }
                // This reads the emitter's current state, not the deviceState argument. Nothing
                // plays if that state has no sound.
                val contentItem = nowPlayingItem()
                if (contentItem != null) {
                    // Play sound
                    mediaPlayerManager.playContent(contentItem, getApplication())
                }
            }
        } else {
            mediaPlayerManager.setRemoteDevice(macAddress, deviceState.name)

        }
    }

    fun onPowerClicked() {
        // The branch follows the device's power flag, not the phone player.
        if (deviceStateFlow.value.isPowerOn) {
            stop()
        } else {
            // Captured before powerOn, so the log and the history entry use the item that was
            // current at the click.
            val contentItem = nowPlayingItem()
            viewModelScope.launch {
                logAppControl(
                    product = Product.REST_MINI,
                    action = QuickAction.START_REMOTE,
                    contentId = contentItem?.id?.let { ContentId.HatchContentId(it) },
                    macAddress = macAddress,
                    pageViewSource = ScreenSourceId.HomePage
                )
            }

            // The subscription is added to disposables, so it is disposed together with
            // this view model.
            deviceManager.powerOn()
                .subscribe()
                .addTo(disposables)
            // History is recorded only when a now-playing item is known. It is launched apart from
            // powerOn and does not wait for it.
            if (contentItem != null) {
                viewModelScope.launch {
                    playHistoryRepository.markRecentlyPlayed(contentItem.id, macAddress)
                }
            }
        }
    }




    override fun playContentItem(
        contentItem: ContentItem,
        pageViewSource: ScreenSourceId,
        hatchPremiumMember: Boolean,
        previouslyPlayingPhone: Boolean
    ) {
        viewModelScope.launch {
            // Local playback is stopped before the device is told to play, so the phone and the
            // device don't both play.
            if (previouslyPlayingPhone) {
                mediaPlayerManager.updateState()
            }
            playSound.playContentById(contentItem.id)
            playHistoryRepository.markRecentlyPlayed(contentItem.id, macAddress)
        }
    }

    fun setVolume(volume: Int) {
        viewModelScope.launch {
            deviceManager.setVolume(volume)
        }
    }

    fun startTimer(timer: NightlightDeviceState.Timer, sound: ContentItem?) {
        viewModelScope.launch {
            analyticsManager.onProductAction(
                Product.REST_MINI,
                EditAction.SAVE,
                timer.duration.toLong()
            )
            // A null sound starts the timer without a sound.
            deviceManager.startTimer(timer, sound?.toSeries())
        }
    }

    fun writePlayNextContentItem(contentItem: ContentItem, enabled: Boolean? = null) {
        viewModelScope.launch {
            applyPlayNextContent(contentItem, enabled)
        }
    }

    suspend fun applyPlayNextContent(
        contentItem: ContentItem?,
        enabled: Boolean?
    ){
        playNextPersistor.updatePlayNext(enabled, contentItem)
    }

    fun writePlayNextEnabled(enabled: Boolean) {
        viewModelScope.launch {
            applyPlayNextEnabled(enabled)
        }
    }

    suspend fun applyPlayNextEnabled(
        enabled: Boolean
    ){
        playNextPersistor.updatePlayNext(enabled)
    }

    override fun stop() {
        // Read before playback stops so the logged client reflects what was playing when stop was
        // requested.
        val clientType = if (mediaPlayerManager.isLocalPlayback) ClientType.PHONE else ClientType.DEVICE
        viewModelScope.launch {
            logAppControl(
                product = Product.REST_MINI,
                action = QuickAction.STOP_DEVICE,
                outputMode = clientType,
                macAddress = macAddress
            )
        }

        mediaPlayerManager.updateState()

        viewModelScope.launch {
            deviceManager.powerOff().await()
        }
    }

    override val visible: LiveData<Boolean> = premiumAccess

    private class PlayNextPersistor(
        private val deviceManager: RHBEvvaVikDeviceManager
    ) :
        ValuePersistor<Pair<Boolean?, ContentItem?>>() {

        override suspend fun persist(updated: Pair<Boolean?, ContentItem?>) {
            val (enabled, content) = updated

            Logger.info("Applying Update for play next values: $updated")
            val sound = content?.toSeries()
            // The volume is read from the device state when the update is applied, not when it
            // was requested.
            deviceManager.writePlayNext(
                enabled = enabled,
                contentItem = sound,
                volume = deviceManager.state.volume,
                ignoreVolume = false,
                waitForMatching = true
            )
            Logger.debug {
                "Applied play next: $updated"
            }
        }
        /**
         * A null field in the request keeps the old value, so a field can never be cleared through
         * this method. Example: old (true, A) plus requested (null, B) gives (true, B).
         */
        override fun resolveValue(
            old: Pair<Boolean?, ContentItem?>?,
            requested: Pair<Boolean?, ContentItem?>
        ): Pair<Boolean?, ContentItem?> {
            val requestedEnabled = requested.first ?: old?.first
            val requestedContent = requested.second ?: old?.second

            return Pair(
                requestedEnabled, requestedContent
            )
        }

        /**
         * Both defaults are null, so a caller that passes only enabled keeps the queued or last
         * content.
         */
        suspend fun updatePlayNext(enabled: Boolean? = null, sound: ContentItem? = null) {
            Logger.debug {
                "Update play next: $enabled, $sound"
            }
            requestUpdate(Pair(enabled, sound))
        }
    }
}
