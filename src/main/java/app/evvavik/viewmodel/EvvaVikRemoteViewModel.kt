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
import co.vallenor.rest.usecase.logging.PageViewSource
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.RecentlyPlayedRepository
import app.content.mapping.toContentItem
import app.content.mapping.toSound
import app.content.playback.ContentPlayer
import app.content.usecase.GetFeaturedContentItemUseCase
import app.core.ValuePersistor
import app.device.connectivity.RHBEvvaVikDeviceManager
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.device.connectivity2.PlayerController
import co.vallenor.rest.domain.device.state.DeviceState
import app.device4.HatchDevice
import app.iot.IoTReconnectSupport
import app.logging.Logger
import app.media.MediaPlayerManager
import app.di4.FetchMessagesUseCase
import app.playback.PlaybackSource
import app.remote.model.PlayNextSupport
import app.remote.model.RemoteUiState
import app.routine4.IoTDevice
import paywall2.GetSubscriberInfoWithOffering
import app.tracking.ClientType
import app.tracking.EditAction
import app.tracking.QuickAction
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.HistoryFilter
import co.vallenor.rest.domain.model.MessageInfo
import co.vallenor.rest.domain.model.PlaybackDetails
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolveContentId
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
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




    private val unreadMessageCount: LiveData<Int> = fetchMessagesUseCase
        .observeMessages(MessageInfo.forProduct(Product.REST_MINI))
        .map { it.unreadCount }
        .asLiveData()



    /**
     * Sections that do not map to a ContentItem are skipped.
     */
    private val freeContent: Flow<List<ContentItem>> =
        contentRepository.observeFreeContent(deviceManager.contentFilter)
            .map { sections -> sections.mapNotNull { it.toContentItem() } }

    /**
     * Entries whose content can no longer be found or mapped are dropped, so the list can be
     * shorter than the history.
     */
    private val recentlyPlayedFreeContent: Flow<List<ContentItem>> =
        playHistoryRepository.observeRecentlyPlayed(macAddress, types = listOf(HistoryFilter.Type.SOUND))
            .map { history -> history.mapNotNull { contentRepository.getContent(it.contentId)?.toContentItem() } }

    /**
     * Collection starts at construction and is never stopped early. Readers get an empty
     * SubscriberInfo() until the first value arrives.
     */
    private val subscriberState = getSubscriberInfo.observeSubscriberInfo()
        .stateIn<SubscriberInfo>(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = SubscriberInfo()
        )

    internal val subscriberInfo: LiveData<SubscriberInfo> =
        getSubscriberInfoFlow().asLiveData().distinctUntilChanged()

    internal val premiumAccess: LiveData<Boolean> = getSubscriberInfo.observePremiumAccess().asLiveData()

    internal val playing: LiveData<Boolean> = deviceStateFlow.asLiveData()
        .map { it.isPlaying }
        .distinctUntilChanged()

    /**
     * This is a plain mapped flow, so each collector runs its own mapping.
     */
    private val uiState: Flow<RemoteUiState> = deviceStateFlow.map { state -> RemoteUiState.from(state) }

    // Todo: Clean up name.  They are same thing.
    private val premiumMember: LiveData<Boolean> = getSubscriberInfo.observePremiumAccess().asLiveData()

    /**
     * Starts eagerly with null, so readers see null until the emitter produces an event.
     */
    val playNextItem: StateFlow<ContentItem?> = deviceStateEmitter.events
        .map { it?.toContentItem() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val currentItem: LiveData<ContentItem?> = deviceStateEmitter.state
        .map { it.nowPlaying }
        .map { it?.sound?.toContentItem() }
        .asLiveData()
        .distinctUntilChanged()

    /**
     * distinctUntilChanged works here because PlayNextInfo is a data class and compares by value.
     */
    private val playNextInfo: LiveData<PlayNextInfo> = deviceStateFlow
        .map { state -> PlayNextInfo(state.playNextEnabled, state.playNextSound) }
        .asLiveData()
        .distinctUntilChanged()



    data class PlayNextInfo(val enabled: Boolean?, val sound: SoundContent2?)


    /**
     * Fetched when the LiveData is first observed. It emits null when there is no featured item.
     */
    private val featuredPremiumContentLiveData: LiveData<ContentItem?> = liveData {
        emit(getFeaturedContentItemUseCase.getFeaturedContent(macAddress)?.toContentItem())
    }

    val deviceReady: Boolean = configRepository.isDeviceReady()

    private val mediaPlaying: LiveData<Boolean> = mediaPlayerManager.playbackStatus
        .map { it.playerState == MediaPlayerManager.PlayerState.PLAYING }
        .asLiveData()

    fun clearTimer() {
        viewModelScope.launch {
            // The duration is read before clearTimer runs. It logs 0 when no timer is set.
            analyticsManager.logTimerEdit(
                Product.REST_MINI,
                EditAction.CANCEL,
                (getState().timer?.duration ?: 0).toLong()
            )
            deviceManager.clearTimer()
        }
    }

    /**
     * Entries that cannot be resolved to content are dropped, so fewer than limit items may be
     * returned.
     */
    fun fetchRecentlyPlayedPremiumContent(limit: Int): Flow<List<ContentItem>> =
        playHistoryRepository.fetchRecentlyPlayed(macAddress, limit, listOf(HistoryFilter.Type.WIND_DOWN))
            .map { history -> history.mapNotNull { contentRepository.getContent(it.contentId)?.toContentItem() } }

    fun getFreeContent(): Flow<List<ContentItem>> = freeContent

    fun getFeaturedPremiumContent(): LiveData<ContentItem?> = featuredPremiumContentLiveData


    fun fetchMessage(messageId: String): MessageInfo {
        return fetchMessagesUseCase.getMessage(messageId)
    }

    fun getUnreadMessageCount(): LiveData<Int> = unreadMessageCount

    override fun getConfig() = deviceManager.device.product

    fun getPlayNextInfo(): LiveData<PlayNextInfo> = playNextInfo

    override fun getPlaying(): LiveData<Boolean> = playing

    fun getMediaPlaying(): LiveData<Boolean> = mediaPlaying

    fun getSubscriberInfo(): LiveData<SubscriberInfo> = subscriberInfo

    fun getRecentlyPlayedFreeContent(): Flow<List<ContentItem>> = recentlyPlayedFreeContent

    override fun getState() = deviceManager.getState()

    fun isBusy() = configRepository.isBusy()

    /**
     * Throws IllegalArgumentException if the device has no iotDevice yet.
     */
    override fun getStatus(): IoTDevice = requireNotNull(deviceManager.device.ioTDevice)

    fun getPremiumMember(): LiveData<Boolean> = premiumMember

    init {
        mediaPlaybackCollector()

    }


    private fun mediaPlaybackCollector() {
        // Runs on Default and stops when viewModelScope is cancelled. It only logs distinct player
        // states.
        viewModelScope.launch(Dispatchers.Default) {
            // Observe media playback status.
            mediaPlayerManager.playbackStatus
                .map { it.playerState }
                .distinctUntilChanged()
                .collect { state ->
                    Logger.debug { "Media player state: $state" }
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The persistor is owned by this view model and is closed with it.
        playNextPersistor.close()
    }

    override fun onDeviceStateChanged(deviceState: DeviceState) {
        super.onDeviceStateChanged(deviceState)
        // Only a local phone player is reconciled here, and the checks run in order, each
        // returning once it acts. Any other player type just mirrors the device's playback state.
        if (mediaPlayerManager.playerInfo.playerType == "local") {
            val playerState  = mediaPlayerManager.playerInfo.playerState
            val media = mediaPlayerManager.playerInfo.currentSound
            if (deviceState.playbackSource == PlaybackSource.REMOTE &&
                playerState == MediaPlayerManager.PlayerState.PLAYING && media != null
            ) {
                // The remote already plays the same content as the phone, so nothing is changed.
                deviceState.soundContent?.let { content ->
                    if (resolveContentId(media.soundId) == content.contentId) {
                        // Already playing media in media player
                        Logger.debug { "Remote is already playing the phone's sound" }
                        return
                    }
                }
            }
            // The device reports no source while the phone plays the device's content, so playback
            // moves to the device and the phone side is left alone.
            if (deviceState.playbackSource == PlaybackSource.NONE &&
                playerState == MediaPlayerManager.PlayerState.PLAYING && media != null
            ) {
                deviceState.soundContent?.let { content ->
                    if (resolveContentId(media.soundId) == content.contentId) {
                        // Play the sound on the device
                        Logger.debug { "Handing phone playback over to the device" }
                        deviceManager.playOnDevice(media)
                        return
                    }
                }
            }

            // A matching sound has already returned above, so otherMedia is null here only when
            // the player reports PLAYING with no current sound. A phone sound that differs from
            // the remote's keeps playing.
            if (deviceState.playbackSource == PlaybackSource.REMOTE &&
                playerState == MediaPlayerManager.PlayerState.PLAYING
            ) {
                // Media that differs from what the remote reports, if any
                val otherMedia = media?.takeUnless { sound ->
                    deviceState.soundContent?.let { resolveContentId(sound.soundId) == it.contentId } == true
                }
                if (otherMedia == null) {
                    Logger.debug { "Remote is playing, stopping phone playback" }
                    mediaPlayerManager.stopPlayback(macAddress, deviceState.playbackState)
                    return
                }
            }

            if (deviceState.playbackSource == PlaybackSource.REMOTE &&
                playerState == MediaPlayerManager.PlayerState.STOPPED
            ) {
                Logger.debug { "Playing remote content on the phone" }
                // This reads the emitter's current state, not the deviceState argument. Nothing
                // plays if that state has no now-playing sound.
                val contentItem = deviceStateEmitter.state.value.nowPlaying?.sound?.toContentItem()
                if (contentItem != null) {
                    // Play sound
                    mediaPlayerManager.play(contentItem, playbackTarget)
                }
            }
        } else {
            mediaPlayerManager.syncRemote(macAddress, deviceState.playbackState)

        }
    }

    fun onPowerClicked() {
        // The branch follows the device's isPlaying flag, not the phone player.
        if (deviceStateFlow.value.isPlaying) {
            stop()
        } else {
            // Captured before powerOn, so the log and the history entry use the item that was
            // current at the click.
            val contentItem = deviceStateEmitter.state.value.nowPlaying?.sound?.toContentItem()
            viewModelScope.launch {
                logAppControl.logControl(
                    product = Product.REST_MINI,
                    quickAction = QuickAction.START_REMOTE,
                    soundDetails = contentItem?.id?.let { PlaybackDetails.SoundDetails(it) },
                    macAddress = macAddress,
                    view = PageViewSource.HomePage
                )
            }

            // The subscription is added to compositeDisposable, so it is disposed together with
            // this view model.
            deviceManager.powerOn()
                .subscribe()
                .addTo(compositeDisposable)
            // History is recorded only when a now-playing item is known. It is launched apart from
            // powerOn and does not wait for it.
            if (contentItem != null) {
                viewModelScope.launch {
                    playHistoryRepository.addPlay(contentItem.id, macAddress)
                }
            }
        }
    }




    override fun playContentItem(
        contentItem: ContentItem,
        pageViewSource: PageViewSource,
        hatchPremiumMember: Boolean,
        previouslyPlayingPhone: Boolean
    ) {
        viewModelScope.launch {
            playSound.playContentById(contentItem, hatchPremiumMember, previouslyPlayingPhone, pageViewSource)
        }
    }

    fun setVolume(volume: Int) {
        viewModelScope.launch {
            deviceManager.setVolume(volume)
        }
    }

    fun startTimer(timer: DeviceState.Timer, sound: ContentItem?) {
        viewModelScope.launch {
            analyticsManager.logTimerEdit(
                Product.REST_MINI,
                EditAction.SAVE,
                timer.duration.toLong()
            )
            // A null sound starts the timer without a sound.
            deviceManager.startTimer(timer, sound?.toSound())
        }
    }

    fun writePlayNextContentItem(contentItem: ContentItem, enabled: Boolean?) {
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

    override fun getPlayNextSupported(): Flow<PlayNextSupport?> {
       return flowOf(null)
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

    override fun getSubscriberInfoFlow(): StateFlow<SubscriberInfo> = subscriberState

    override fun stop() {
        // Read before stopPlayback so the logged client reflects what was playing when stop was
        // requested.
        val clientType = if (mediaPlayerManager.isPlayingOnPhone()) ClientType.PHONE else ClientType.DEVICE
        viewModelScope.launch {
            logAppControl.logControl(
                product = Product.REST_MINI,
                quickAction = QuickAction.STOP_DEVICE,
                clientType = clientType,
                macAddress = macAddress
            )
        }

        mediaPlayerManager.stopPlayback()

        viewModelScope.launch {
            deviceManager.powerOff().await()
        }
    }

    override fun getContentItem(): LiveData<ContentItem?> = currentItem

    override fun getUiState(): Flow<RemoteUiState> {
        return uiState
    }

    override fun getVisible(): LiveData<Boolean> = premiumAccess

    private class PlayNextPersistor(
        private val deviceManager: RHBEvvaVikDeviceManager
    ) :
        ValuePersistor<Boolean, ContentItem>() {

        override suspend fun applyUpdate(updated: Pair<Boolean?, ContentItem?>) {
            val (enabled, content) = updated

            Logger.info("Applying Update for play next values: $updated")
            val sound = content?.toSound()
            val state = deviceManager.getState()
            // The current state's colorId is sent with every write, so a play-next update carries
            // the colour that is set now.
            deviceManager.writePlayNext(enabled = enabled, series = sound, cId = state.colorId, updatePresentation = false, clearPresentations = true)
            Logger.debug {
                "Applied play next: $updated"
            }
        }
        /**
         * A null field in the request keeps the old value, so a field can never be cleared through
         * this method. Example: old (true, A) plus requested (null, B) gives (true, B).
         */
        override fun merge(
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
