/*
 * Ties one ExoPlayer to a Lifecycle: each start builds a player from contextFactory, and each stop
 * releases it and drops the reference, so a player exists only between those events. Callers
 * obtain the wrapper through Kotlin property delegation, which checks that the lifecycle is at
 * least STARTED. They then call play or stop2, which reach the player through requirePlayer.
 */
package com.lornerel.rest.media

import android.content.Context
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.reflect.KProperty

class ExoPlayerWrapper(
  private val lifecycle: Lifecycle,
  private val contextFactory: () -> Context,
) : DefaultLifecycleObserver {
  init {
    lifecycle.addObserver(this)
  }

  /**
   * Throws whenever exoPlayer is null, which is before the first start and after each stop.
   */
  private fun requirePlayer(): ExoPlayer {
    exoPlayer?.let {
      return it
    }
    throw IllegalArgumentException("player should never be null when the lifecycle is active. Did you access before start/resume or after stop/pause?")
  }

  private var exoPlayer: ExoPlayer? = null

  /**
   * contextFactory runs again for every player, so each start takes the Context it returns at that
   * moment.
   */
  private fun createPlayer() {
    exoPlayer = SimpleExoPlayer.Builder(contextFactory()).build()
  }

  private fun releasePlayer() {
    requirePlayer().release()
    exoPlayer = null
  }

  private fun resetPlayer() {
    requirePlayer().stop()
    requirePlayer().clearMediaItems()
  }

  operator fun getValue(
    thisRef: LifecycleOwner,
    property: KProperty<*>,
  ): ExoPlayerWrapper {
    // STARTED and RESUMED pass. INITIALIZED, CREATED and DESTROYED throw, which matches the window
    // in which createPlayer has run.
    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
      throw IllegalStateException("Attempting to retrieve exoplayer before it's initialized")
    return this
  }

  fun stop2() {
    requirePlayer().stop()
  }

  fun play(media: Uri, playWhenReady: Boolean, repeatMode: Int) {
    // Resetting first means the new item replaces any earlier one instead of joining the playlist.
    resetPlayer()
    requirePlayer().setMediaItem(MediaItem.fromUri(media))
    requirePlayer().repeatMode = repeatMode
    // Prepare runs after the item and repeat mode are set. playWhenReady then either starts
    // playback once ready or leaves the player paused.
    requirePlayer().prepare()
    requirePlayer().playWhenReady = playWhenReady
  }

  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)
    lifecycle.addObserver(this)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    super.onDestroy(owner)
    lifecycle.removeObserver(this)
  }

  override fun onStart(owner: LifecycleOwner) {
    super.onStart(owner)
    createPlayer()
  }

  override fun onStop(owner: LifecycleOwner) {
    super.onStop(owner)
    releasePlayer()
  }
}
