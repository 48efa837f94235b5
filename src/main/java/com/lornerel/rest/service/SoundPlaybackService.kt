/*
 * Runs a service that binds the shared ExoPlayer from MediaPlayerManager to a media session and a
 * player notification. onCreate builds the session, hands the player to a PlaybackSession and
 * registers a state listener. Ready or buffering attaches the player to the notification manager,
 * while ended or idle schedules a delayed job that detaches it and stops the service. An ongoing
 * notification keeps the service in the foreground, and a cancelled one stops it. onDestroy
 * cancels any pending job and releases what onCreate set up.
 */
package com.lornerel.rest.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationManagerCompat

import app.common.DefaultCoroutineScope
import app.core.launchCoroutine
import app.core.pendingIntentFlags
import app.media.MediaPlayerManager

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerNotificationManager

import com.lornerel.rest.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

import playback.PlaybackSession

class SoundPlaybackService : Service(), KoinComponent {
    private val playerProvider: Lazy<MediaPlayerManager> = inject()
    private val scopeProvider: Lazy<DefaultCoroutineScope> = inject()
    /**
     * Lazy because it reads the lateinit session, which is only assigned in onCreate; touching it
     * earlier would throw.
     */
    private val sessionProvider: Lazy<PlaybackSession> = lazy { PlaybackSession(session) }

    private val playerHolder by playerProvider
    private val scope by scopeProvider

    private lateinit var notificationManager: HatchPlayerNotificationManager
    private lateinit var session: MediaSessionCompat

    /**
     * Holds the pending delayed teardown so a later state change can cancel it.
     */
    private var playbackJob: Job? = null
    private val playerListener = PlayerEventListener()

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val player: ExoPlayer = playerHolder.player

        val mbrPendingIntent =
            PendingIntent.getBroadcast(
                baseContext,
                0,
                Intent(Intent.ACTION_MEDIA_BUTTON),
                pendingIntentFlags(),
            )

        session =
            MediaSessionCompat(
                applicationContext,
                get<String>(named("SOUND_PLAYBACK_CHANNEL")),
                null,
                mbrPendingIntent,
            ).apply {
                isActive = true
            }
        // First access to value creates the PlaybackSession, now that session is initialized.
        sessionProvider.value.setPlayer(player)
        player.addListener(playerListener)

        notificationManager =
            HatchPlayerNotificationManager(
                context = this,
                channelId = get<String>(named("SOUND_PLAYBACK_CHANNEL")),
                notificationId = R.id.soundPlaybackNotification,
                mediaDescriptionAdapter = playerHolder,
                notificationListener = NotificationListener(),
            ).apply {
                setMediaSessionToken(session.sessionToken)
            }
    }

    override fun onDestroy() {
        // Cancelled first so a pending teardown does not run after the service is destroyed.
        playbackJob?.cancel()
        notificationManager.setPlayer(null)
        playerHolder.player.removeListener(playerListener)
        sessionProvider.value.setPlayer(null)
        session.isActive = false
        session.release()
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int = Service.START_NOT_STICKY

    private inner class NotificationListener : PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean,
        ) {
            super.onNotificationPosted(notificationId, notification, ongoing)
            // Passing false leaves the foreground but keeps the notification shown.
            if (!ongoing) {
                stopForeground(false)
            } else {
                startForeground(notificationId, notification)
            }
        }

        override fun onNotificationCancelled(
            notificationId: Int,
            dismissedByUser: Boolean,
        ) {
            super.onNotificationCancelled(notificationId, dismissedByUser)
            // Cancelling the notification, whether by the user or by detaching the player, ends
            // the service.
            stopSelf()
        }
    }

    inner class PlayerEventListener : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_ENDED,
                Player.STATE_IDLE,
                -> {
                    // Only one teardown is pending at a time, so idle followed by ended restarts
                    // the 500 ms wait.
                    playbackJob?.cancel()
                    // Tears down the notification and stops the service after a short delay.
                    playbackJob =
                        scope.launchCoroutine(Dispatchers.Main) {
                            // A return to ready or buffering within these 500 ms cancels the job
                            // before teardown runs.
                            delay(500)
                            // Detaching the player takes the notification down.
                            notificationManager.setPlayer(null)
                            // After teardown, no further state changes reach the service.
                            playerHolder.player.removeListener(this@PlayerEventListener)
                            // Passing true also removes the notification.
                            stopForeground(true)
                            stopSelf()
                        }
                }

                Player.STATE_READY,
                Player.STATE_BUFFERING,
                -> {
                    // Cancelling here keeps the service alive when playback resumes within the
                    // delay.
                    playbackJob?.cancel()
                    notificationManager.setPlayer(playerHolder.player)
                }
            }
            super.onPlaybackStateChanged(state)
        }
    }

    companion object {
        /**
         * Creates the media player notification channel if it does not exist yet and returns its ID.
         */
        fun ensureNotificationChannel(context: Context): String {
            // For example, a package named a.b yields the ID a.b-player.
            val channelId = "${context.packageName}-player"
            val mgr = NotificationManagerCompat.from(context)
            // Creation is skipped when the channel already exists, so repeated calls are harmless.
            if (mgr.getNotificationChannel(channelId) == null) {
                mgr.createNotificationChannel(
                    NotificationChannel(channelId, "Media Player", NotificationManager.IMPORTANCE_LOW).apply {
                        description = "Play Sounds From the Library"
                        // A null sound keeps this low-importance channel silent.
                        setSound(null, null)
                        setShowBadge(false)
                    },
                )
            }
            return channelId
        }
    }
}
