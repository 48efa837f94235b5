/*
 * Starts a content item and records it as recently played, working through managers held by the
 * view model. run tracks a user event and converts the item, stopping if that yields null. When
 * the player listens locally, it resumes, switches output or restarts playback, depending on the
 * device trigger and the player state. Otherwise it logs a device-origin action and plays by id
 * through contentPlayer.
 */
package app.evvavik.viewmodel

import app.tracking.QuickAction
import analytics.RequestOrigin
import appcontrol.DeviceInfo
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.DeviceType
import co.vallenor.rest.domain.model.ContentId
import app.device.connectivity.toSoundContent
import events.UserEvent
import kotlinx.coroutines.rx2.await
import app.media.MediaPlayerManager.PlaybackState
import niacontent.toNiaContentItem
import app.di4.StopRule
import app.trigger.TriggerType

private class PlayContentItemCoroutine(
    private val item: ContentItem,
    private val isSubscribed: Boolean,
    private val viewModel: EvvaVikRemoteViewModel,
    private val device: DeviceInfo,
    private val switchOutput: Boolean,
) {
    suspend fun run() {

        // Paid items for non-subscribers are logged as a premium preview and all others as a
        // remote start; for example, isPaid true with isSubscribed false gives
        // START_PREMIUM_PREVIEW.
        val action = if (item.isPaid() && !isSubscribed) QuickAction.START_PREMIUM_PREVIEW else QuickAction.START_REMOTE
        viewModel.userEventTracker.track(UserEvent.USER_TURNED_ON_NIGHTLIGHT)
        // A null result returns here, after the user event is tracked but before anything is
        // logged, played or marked recently played.
        val niaContentItem = item.toNiaContentItem(viewModel.contentRepository).await() ?: return

        // Listening on the phone: drive the local media player
        if (viewModel.mediaPlayerManager.getPlayerState().listenOn == "local") {
            val modePlayingState = viewModel.deviceManager.state.playing
            // If the device is in remote mode and local playback is paused, playback only resumes
            // and nothing is logged.
            if (modePlayingState == TriggerType.REMOTE &&
                viewModel.mediaPlayerManager.getPlayerState().state == PlaybackState.PAUSED
            ) {
                viewModel.mediaPlayerManager.resumePlayback()
            } else if (modePlayingState == TriggerType.REMOTE &&
                viewModel.mediaPlayerManager.getPlayerState().state == PlaybackState.STOPPED
            ) {
                // If the device is in remote mode and the player is stopped, this is logged as an
                // output switch, then the device is powered off and the content restarted.
                viewModel.appControlLogger.logAppControl(
                    fromDeviceType = DeviceType.REST_MINI,
                    action = QuickAction.SWITCH_OUTPUT,
                    contentId = ContentId.HatchContentId(item.id),
                    requestOrigin = RequestOrigin.PHONE,
                    requestDeviceFirmwareVersion = viewModel.sourceName(),
                    device = device,
                )
                // Power-off finishes before the stop-and-play sequence, and a failed power-off is
                // only logged, so playback still proceeds.
                PowerOffAndWaitCoroutine(viewModel).run()
                viewModel.mediaPlayerManager.stopWithContent(niaContentItem)
                // The sound item request is awaited before the content item call, so the device
                // manager receives them in this order.
                viewModel.deviceManager.playSoundItem(item.toSoundContent()).await()
                viewModel.deviceManager.playContentItem(niaContentItem.toSoundContent())
            } else if (viewModel.mediaPlayerManager.getPlayerState().contentItem != item.toSoundContent() ||
                viewModel.mediaPlayerManager.getPlayerState().state != PlaybackState.PLAYING
            ) {
                // This branch restarts only when a different item is loaded or the player isn't
                // playing; if the same item is already playing, nothing is logged or restarted.
                viewModel.appControlLogger.logAppControl(
                    fromDeviceType = DeviceType.REST_MINI,
                    action = action,
                    contentId = ContentId.HatchContentId(item.id),
                    requestOrigin = RequestOrigin.PHONE,
                    requestDeviceFirmwareVersion = viewModel.sourceName(),
                    device = device,
                )
                viewModel.mediaPlayerManager.stopWithContent(niaContentItem)
                viewModel.deviceManager.playSoundItem(item.toSoundContent()).await()
                viewModel.deviceManager.playContentItem(niaContentItem.toSoundContent())
            }
        } else {
            // This shadows the outer action: switchOutput forces SWITCH_OUTPUT, otherwise the
            // paid-or-remote choice stands.
            val action = if (switchOutput) QuickAction.SWITCH_OUTPUT else action
            viewModel.appControlLogger.logAppControl(
                fromDeviceType = DeviceType.REST_MINI,
                action = action,
                contentId = ContentId.HatchContentId(item.id),
                requestOrigin = RequestOrigin.DEVICE,
                requestDeviceFirmwareVersion = viewModel.sourceName(),
                device = device,
            )
            viewModel.contentPlayer.playContentById(niaContentItem.id, stopRule = StopRule.NoStopRule)
        }

        // A finite series is recorded under its own id. Other items use the parent content id,
        // falling back to niaContentItem.id when none is found.
        if (item.isFiniteSeries) {
            viewModel.recentlyPlayedRepository.markRecentlyPlayed(item.id, viewModel.sourceName())
            return
        }
        // Every path that passes the null check reaches this marking, including the one where
        // nothing was restarted.
        viewModel.recentlyPlayedRepository.markRecentlyPlayed(
            viewModel.contentRepository.getParentContentId(item.id) ?: niaContentItem.id,
            viewModel.sourceName(),
        )
    }
}
