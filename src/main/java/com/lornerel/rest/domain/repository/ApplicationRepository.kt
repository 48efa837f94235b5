/*
 * Gives access to the application context and a Firebase Installations id. The id is read inside a
 * flow that is shared eagerly in the app-level scope with replay 1, so the read starts as soon as
 * the repository is built. Later callers of getAppId get the replayed id instead of a new request,
 * and each call waits at most five seconds.
 */
package com.lornerel.rest.domain.repository

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.CancellationException

class ApplicationRepository(
    private val application: Application,
    private val firebaseApp: FirebaseApp,
    private val appCoroutineScope: CoroutineScope,
) {
    val applicationContext: Context get() = application.applicationContext

    /**
     * runCatching captures failures so they can be filtered for logging before being rethrown.
     * IOException and CancellationException are not logged, and other failures are logged as
     * warnings.
     */
    private val _appIdFlow: Flow<String> = flow {
        val result = runCatching { FirebaseInstallations.getInstance(firebaseApp).id.await() }

        result
            .exceptionOrNull()
            ?.let { throwable ->
                when (throwable) {
                    is IOException,
                    is CancellationException,
                    -> Unit

                    else -> Timber.w(throwable, "Unable to read FirebaseInstallation id")
                }
            }

        // On success the id is emitted, and on failure getOrThrow rethrows the captured exception,
        // so nothing is emitted.
        emit(result.getOrThrow())
    }.shareIn(appCoroutineScope, started = SharingStarted.Eagerly, replay = 1)

    /**
     * first() returns at once when an id is already replayed. Otherwise it waits up to
     * GET_ID_TIMEOUT_MS (5000 ms) and then throws.
     */
    @Throws(TimeoutCancellationException::class)
    suspend fun getAppId(): String =
        withTimeout(GET_ID_TIMEOUT_MS) { _appIdFlow.first() }

    companion object {
        private const val GET_ID_TIMEOUT_MS = 5000L
    }
}
