package belrivel

import app.playing.PlayingState as AppPlayingState
import app.routine2.RoutineAction
import app.transport.TransportButton
import app.transport.TransportControlOptions
import app.trigger.TriggerType
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId

/**
 * Extension functions for mapping between package models and main app models.
 */

private fun PlayingState?.toSourceKind(): TriggerType = when (this) {
    PlayingState.Alarm -> TriggerType.ALARM
    PlayingState.Remote -> TriggerType.REMOTE
    is PlayingState.PlayingRoutine -> TriggerType.ROUTINE
    null, -> TriggerType.NONE
}

internal fun PlayingState.PlayingRoutine.toRoutineState(): ChannelPlayingState {
    val sound = sound
    val wds = sound?.content as? SoundContent2.WindDownChannel
    // dayOffset is 1-based, so day offset 3 reads windDowns[2]. A missing channel, a missing
    // sound or an out-of-range index falls back to the default content id.
    val playingTrackId = wds?.windDowns?.getOrNull((sound?.dayOffset ?: 0) - 1)?.contentId
        ?: SoundContent2.defaultContentId()
    val trackInfos = wds?.buildTrackList(playingTrackId)
    // With no wind-down channel the track list is empty rather than null.
    return ChannelPlayingState(sound, wds, playingTrackId, currentStep, trackInfos ?: emptyList(), routineId)
}

internal fun SoundState.toRemoteState(): ChannelPlayingState {
    val wds = parentContent as? SoundContent2.WindDownChannel
    val playingTrackId = soundContent.contentId
    val trackInfos = wds?.buildTrackList(playingTrackId)
    // Remote playback carries no sound, step or routine, only the track and its channel.
    return ChannelPlayingState(null, wds, playingTrackId, null, trackInfos ?: emptyList(), null)
}

/**
 * Hidden tracks are dropped, but index keeps the position in the full list. For [A, hidden B, C],
 * C gets index 2.
 */
private fun SoundContent2.WindDownChannel.buildTrackList(playingTrackId: ContentId) = windDowns
    .mapIndexedNotNull { index, prog: SoundContent2.WindDown ->
        if (prog.hidden) null else TrackInfo(
            prog.contentId,
            index,
            prog.contentId == playingTrackId
        )
    }

private fun AppPlayingState.isNotAlarm(): Boolean = this !is AppPlayingState.NotPlaying

fun BelriVelViewModel.RoutineDialogState.toPlayableItem() = when (this) {
    is BelriVelViewModel.RoutineDialogState.CreateNewRoutine -> RoutineAction.NewRoutineFromPlayer(
        fields = fields
    )
}

internal fun SoundState?.toSoundControl(
    pausedSound: PausedSound?,
    skipAllowed: Boolean,
): TransportControlOptions {
    // A null state and NoSound show the same controls. PLAY (resume) is usable only when a paused
    // sound exists; back/next only for wind-downs.
    return when (this?.soundContent) {
        is SoundContent2.NoSound, null -> TransportControlOptions(
            mainAction = TransportButton.PLAY,
            backNextEnabled = false,
            mainActionEnabled = pausedSound != null,
        )

        is SoundContent2.BasicSound, is SoundContent2.PrineRex2 -> TransportControlOptions(
            mainAction = TransportButton.STOP,
            backNextEnabled = false,
            mainActionEnabled = true,
        )

        is SoundContent2.WindDown -> {
            // Skipping ahead needs the playing track to be found in its channel
            val wds = this.parentContent as? SoundContent2.WindDownChannel
            // Back/next stay off if there is no parent channel or the playing track is not in it.
            val windDown = wds?.windDowns?.firstOrNull {
                // Both ids are compared by resolvedHatchId rather than raw ContentId equality.
                it.contentId.resolvedHatchId() == this.soundContent.contentId.resolvedHatchId()
            }
            TransportControlOptions(
                mainAction = TransportButton.STOP,
                backNextEnabled = skipAllowed && windDown != null,
                mainActionEnabled = true,
            )
        }

        is SoundContent2.WindDownChannel -> TransportControlOptions(
            mainAction = TransportButton.STOP,
            backNextEnabled = skipAllowed,
            mainActionEnabled = true,
        )
    }
}
