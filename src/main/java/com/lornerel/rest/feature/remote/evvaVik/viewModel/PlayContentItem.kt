/*
 * Starts a content item from the remote screen, on the phone's media player when it listens
 * locally or on the device otherwise. The item is first resolved through
 * switchToFirstItemByExtent; each path logs an app-control event, and the play history is then
 * recorded against the device's MAC address.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.analytics.OutputMode
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentSeriesItem
import com.lornerel.lib.domain.entity.content.switchToFirstItemByExtent
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.base.media.MediaPlayerManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

/**
 * Paid items for non-premium members are logged as premium previews instead of remote starts.
 */
internal suspend fun EvvaVikRemoteViewModel.playContentItemLogic(contentItem: ContentItem, hatchPremiumMember: Boolean, previouslyPlayingPhone: Boolean) {
    var action = AppControlAction.START_REMOTE
    if (contentItem.isPaid && !hatchPremiumMember) {
        action = AppControlAction.START_PREMIUM_PREVIEW
    }
    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
    // A null resolved item ends the call before any playback or history, though the nightlight
    // event has already fired.
    val newContentItem = contentItem.switchToFirstItemByExtent(contentRepository).await() ?: return

    if (mediaPlayerManager.playerState.listenOn == "local") {
        if (device.state.playing == Playing.REMOTE && mediaPlayerManager.playerState.state == MediaPlayerManager.PlaybackState.PAUSED) {
            mediaPlayerManager.resumeLocalPlayback()
        } else if (device.state.playing == Playing.REMOTE && mediaPlayerManager.playerState.state == MediaPlayerManager.PlaybackState.STOPPED) {
            logAppControl(HBProduct.REST_MINI, AppControlAction.SWITCH_OUTPUT, contentItem = contentItem, mode = OutputMode.PHONE, macAddress = macAddress)
            // Stop the device output before switching playback to the phone
            withContext(Dispatchers.Default) {
                // blockingAwait blocks its thread, so it runs on Dispatchers.Default, and the stop
                // completes before the new media loads.
                deviceManager.stop().blockingAwait()
            }
            mediaPlayerManager.updateMedia(newContentItem)
            // Sound is written from the original item, while the player and playLocal get the
            // resolved one.
            deviceManager.writeSound(contentItem).await()
            deviceManager.playLocal(newContentItem)
        } else {
            // Restarts only when the item differs or isn't already playing, so the same playing
            // item is left alone.
            if (mediaPlayerManager.playerState.contentItem != contentItem
                || mediaPlayerManager.playerState.state != MediaPlayerManager.PlaybackState.PLAYING
            ) {
                logAppControl(HBProduct.REST_MINI, action, contentItem = contentItem, mode = OutputMode.PHONE, macAddress = macAddress)
                mediaPlayerManager.updateMedia(newContentItem)
                deviceManager.writeSound(contentItem).await()
                deviceManager.playLocal(newContentItem)
            }
        }
    } else {
        if (previouslyPlayingPhone) {
            action = AppControlAction.SWITCH_OUTPUT
        }
        logAppControl(HBProduct.REST_MINI, action, contentItem = contentItem, mode = OutputMode.DEVICE, macAddress = macAddress)
        deviceManager.play(newContentItem)
    }

    // Series are recorded under their own id; other items under their fetched episode's contentId,
    // or the resolved item's id when no episode is found.
    if (contentItem.isContentSeries) {
        playHistoryRepository.recordPlayHistoryEntry(contentItem.id, macAddress)
    } else {
        val episode: ContentSeriesItem? = contentRepository.fetchEpisode(contentItem.id)
        playHistoryRepository.recordPlayHistoryEntry(episode?.contentId ?: newContentItem.id, macAddress)
    }
}
