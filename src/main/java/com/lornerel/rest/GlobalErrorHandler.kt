/*
 * Handles app-wide API failures and forced logouts, and tracks the live activity needed to
 * redirect the user. It is registered for activity lifecycle callbacks and as a process lifecycle
 * observer as soon as it is built. Activity creation and destruction keep `activityFlow` pointing
 * at the latest activity still alive. `logoutUser` logs out and then, in the app scope, waits for
 * such an activity to show a toast, start `AutoConnectActivity` and finish itself.
 */
package com.lornerel.rest

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.common.DefaultCoroutineScope
import logging.Logger
import app.platform.withFlagTaskBit
import app.platform.withNewTaskFlag
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.SaveStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlin.time.Duration.Companion.seconds
import hatch.api.client.NetworkListener
import logout.LogoutUseCase
import org.jetbrains.anko.runOnUiThread
import co.vallenor.util.extensions.rethrowCancellation

/**
 * Activities created before this object exists are never recorded, because `activityFlow` is fed
 * only by `onActivityCreated`.
 */
class GlobalErrorHandler(
  private val application: Application,
  private val appStateEmitter: DeviceStateStore,
  private val appCoroutineScope: DefaultCoroutineScope,
  logoutUseCaseLazy: Lazy<LogoutUseCase>,
) : DefaultLifecycleObserver, NetworkListener, ActivityLifecycleListener {

  /**
   * Holds the most recently created activity. It is cleared when that activity is destroyed, so a
   * forced logout then waits for the next activity to be created.
   */
  private val activityFlow = MutableStateFlow<Activity?>(null)
  /**
   * Delegating to the `Lazy` means `LogoutUseCase` is resolved only when `logoutUser` first reads
   * it.
   */
  private val logoutUseCase by logoutUseCaseLazy

  /**
   * The process observer is added through `runOnUiThread` because AndroidX `Lifecycle.addObserver`
   * must run on the main thread.
   */
  init {
    application.registerActivityLifecycleCallbacks(this)
    application.runOnUiThread {
      ProcessLifecycleOwner.get().lifecycle.addObserver(this@GlobalErrorHandler)
    }
  }

  /**
   * The two error callbacks differ only in the `SaveStatus` passed to `clearEvents`.
   */
  override fun onUnknownApiError() {
    appStateEmitter.clearEvents(SaveStatus.UnknownApiError)
  }

  override fun onNetworkError() {
    appStateEmitter.clearEvents(SaveStatus.NetworkError)
  }

  /**
   * Unregistering goes through `runOnUiThread`, like the observer registration in `init`.
   */
  override fun onDestroy(owner: LifecycleOwner) {
    application.runOnUiThread {
      application.unregisterActivityLifecycleCallbacks(this@GlobalErrorHandler)
    }
  }

  override fun logoutUser() {
    Logger.logInfo(remoteLog = true, message = { "Forced Logout" })
    // `logout()` runs on the calling thread and completes before the redirect coroutine is
    // launched.
    logoutUseCase.logout()
    // Launched in the app-wide scope so the redirect is not tied to any one activity's lifetime.
    // Failures that get past `rethrowCancellation` are logged instead of crashing.
    appCoroutineScope.launch {
      runCatching {
        // Waits up to five seconds for a live activity to host the redirect
        val activity = withTimeout(5.seconds.inWholeMilliseconds) {
          // Returns at once if an activity is already held; otherwise it suspends until
          // `onActivityCreated` sets one.
          activityFlow.filterNotNull().first()
        }
        // The toast and `startActivity` need the main thread, while the wait above can run on any
        // dispatcher.
        withContext(Dispatchers.Main) {
          Toast.makeText(activity, activity.getString(R.string.member_not_valid), Toast.LENGTH_LONG).show()
          activity.startActivity(
            AutoConnectActivity.makeIntent(activity)
              .withNewTaskFlag()
              .withFlagTaskBit()
          )
          // Finishing triggers `onActivityDestroyed`, which clears `activityFlow` if this activity
          // is still the held one.
          activity.finish()
        }
      }.rethrowCancellation().onFailure {
        Logger.logError(it, remoteLog = true, message = { "Failed to redirect after forced logout" })
      }
    }
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    // Every creation replaces the held activity, so the most recently created one wins.
    activityFlow.value = activity
  }

  override fun onActivityDestroyed(activity: Activity) {
    // Clears only if the destroyed activity is still the held one. Example: A is created, then B,
    // so B is held; when A is destroyed the compare fails and B stays.
    activityFlow.compareAndSet(activity, null)
  }
}
