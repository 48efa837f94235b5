/*
 * Links a media session to at most one player at a time. setPlayer registers the session callback
 * and a player listener together, or clears the callback when given null. After that, transport
 * commands flow from the session to the player, and every batch of player events republishes the
 * play state on the session.
 */
package playback

import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player

/**
 * Connects a media session to a player: the session's transport controls (media buttons, the
 * playback notification) drive the player, and the player's play state is published on the
 * session. setPlayer(null) disconnects them.
 */
class PlaybackSession(private val session: MediaSessionCompat) {

    private var player: Player? = null

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            publishState(player)
        }
    }

    private val callback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            player?.play()
        }

        override fun onPause() {
            player?.pause()
        }

        override fun onStop() {
            player?.stop()
        }
    }

    /**
     * The old player's listener is removed first, so a replaced player can no longer publish state
     * on this session.
     */
    fun setPlayer(player: Player?) {
        this.player?.removeListener(playerListener)
        this.player = player
        if (player == null) {
            session.setCallback(null)
            return
        }
        session.setCallback(callback)
        player.addListener(playerListener)
        // Publishes at once, so the session shows the new player's state before its first event
        // arrives.
        publishState(player)
    }

    private fun publishState(player: Player) {
        // A ready player maps to playing or paused by playWhenReady; idle and any other state map
        // to STATE_NONE.
        val state = when (player.playbackState) {
            Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            Player.STATE_READY ->
                if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_NONE
        }
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP,
                )
                .setState(state, player.currentPosition, player.playbackParameters.speed)
                .build(),
        )
    }
}
