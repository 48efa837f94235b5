/*
 * Reports whether Play Core sees a newer installable release of the app, and always answers false
 * on debug builds. The asynchronous update-info task is bridged into a suspend call that resumes
 * from its success or failure listener. Failures are normalized: those that shouldRethrow marks
 * are thrown again, and all others are logged and become false.
 */
package co.vallenor.rest.usecase.upgrade

import android.content.Context
import co.vallenor.rest.domain.model.BuildInfo
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import logging.AppLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class IsAppUpgradeAvailable(
    private val appContext: Context,
    private val buildInfo: BuildInfo
) {
    /**
     * The manager is lazy, so debug builds, which return before touching it, never create it.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        // Creates instance of the manager.
        AppUpdateManagerFactory.create(appContext)
    }

    suspend operator fun invoke(): Boolean = runCatching {
        if (buildInfo.isDebug) {
            false
        } else {
            // Only UPDATE_AVAILABLE yields true; every other availability value resolves to false.
            suspendCancellableCoroutine<Boolean> { continuation ->
                appUpdateManager.appUpdateInfo
                    .addOnSuccessListener { appUpdateInfo ->
                        continuation.resume(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                    }
                    .addOnFailureListener {
                        AppLogger.e(it) { "Play Services App Update check failed" }
                        // Without this the caller would stay suspended forever
                        continuation.resume(false)
                    }
            }
        }
    }.normalizeFailure()
        .onFailure { if (it.shouldRethrow()) throw it }
        .getOrElse {
            AppLogger.e(it) { "Error checking for app update" }
            false
        }
}
