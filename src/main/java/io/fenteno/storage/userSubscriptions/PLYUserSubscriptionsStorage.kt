/*
 * Holds the user's active and expired subscriptions in memory and mirrors them to a JSON file in
 * the app cache folder. loadUserSubscriptions reads that file on the IO dispatcher and swaps in
 * the decoded object. Each setter replaces one list under the shared lock, passes it to the
 * session manager and schedules a background save. Reads, replacements and encoding all use the
 * same lock object. close cancels the scope's job, which also cancels any save still in flight.
 */
package io.fenteno.storage.userSubscriptions

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEnvironment
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.currentDate
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream

internal object PLYUserSubscriptionsStorage : PLYCoroutineScope {
    /**
     * A SupervisorJob keeps one failed save coroutine from cancelling the whole scope.
     */
    override val job: CompletableJob = SupervisorJob()

    private val folder by lazy {
        // With no context, the parent is null, and java.io.File then treats the name as a relative
        // path.
        File(PLYManager.safeContext?.cacheDir, "fenteno")
    }
    private const val FILE_NAME = "user_subscriptions_storage.json"
    private var saveJob: Job? = null
    private val lock = Any()

    var userSubscriptions = PLYUserSubscriptions()

    private fun save() {
        // Cancelling first means a burst of setter calls leaves at most the newest save job
        // running.
        saveJob?.cancel()
        saveJob = launch(Dispatchers.IO) {
            // Skips the write when this job was cancelled before it got a thread.
            if (!isActive) return@launch
            try {
                val file = File(folder, FILE_NAME)
                // Opening the stream truncates the file before encoding starts.
                file.outputStream().use {
                    synchronized(lock) {
                        PLYJsonProvider.json.encodeToStream(userSubscriptions, it)
                    }
                }
            } catch (ex: Throwable) {
                PLYLogger.internalLog(
                    "Saving $FILE_NAME failed",
                    ex,
                    LogLevel.ERROR
                )
            }
        }
    }
    fun close() {
        job.cancel()
    }

    fun getActiveSubscriptions(): List<PLYSubscriptionData> {
        synchronized(lock) {
            // toList returns a copy, so callers never hold the live mutable list.
            return userSubscriptions.activeSubscriptions.toList()
        }
    }

    fun getExpiredSubscriptions(): List<PLYSubscriptionData> {
        synchronized(lock) {
            return userSubscriptions.expiredSubscriptions.toList()
        }
    }

    suspend fun loadUserSubscriptions() {
        withContext(Dispatchers.IO) {
            try {
                if (!folder.exists()){
                    folder.mkdirs()
                }
                val file = File(folder, FILE_NAME)
                if (!file.exists()) {
                    file.createNewFile()
                }
                file.inputStream().use {
                    // A freshly created empty file has nothing to read, so decoding is skipped and
                    // the default empty object stays.
                    if (it.available() > 0) {
                        // Decoding runs outside the lock, so only the reference swap blocks
                        // readers.
                        val loaded = PLYJsonProvider.json.decodeFromStream(PLYUserSubscriptions.serializer(), it)
                        synchronized(lock) {
                            userSubscriptions = loaded
                        }
                        userSubscriptions.fetchPlansAndProducts()
                        PLYLogger.internalLog("User subscriptions loaded successfully")
                    }
                }
            } catch (ex: Throwable) {
                PLYLogger.internalLog(
                    "Failed to load user subscriptions from $FILE_NAME",
                    ex,
                    LogLevel.ERROR
                )
            }
        }
    }

    fun setActiveSubscriptions(subscriptions: List<PLYSubscriptionData>) {
        synchronized(lock) {
            userSubscriptions.activeSubscriptions.clear()
            userSubscriptions.activeSubscriptions.addAll(subscriptions)
            PLYSessionManager.updateActiveSubscriptionsStorage(subscriptions)
            // The launched save waits on this same lock, so it encodes only after this whole block
            // has finished.
            save()
            // One sandbox entry is enough to clear the last-call date. For example, [production,
            // sandbox] gives null, while an empty list gives currentDate.
            if (subscriptions.any { it.data.environment == PLYEnvironment.SANDBOX }) {
                PLYManager.storage.setLastCallSubscription(null)
            } else {
                PLYManager.storage.setLastCallSubscription(currentDate)
            }
        }
    }

    /**
     * Works like setActiveSubscriptions, but on the expired list and the expired-subscriptions
     * session update.
     */
    fun setExpiredSubscriptions(subscriptions: List<PLYSubscriptionData>) {
        synchronized(lock) {
            userSubscriptions.expiredSubscriptions.clear()
            userSubscriptions.expiredSubscriptions.addAll(subscriptions)
            PLYSessionManager.updateExpiredSubscriptionsStorage(subscriptions)
            save()
            if (subscriptions.any { it.data.environment == PLYEnvironment.SANDBOX }) {
                PLYManager.storage.setLastCallSubscription(null)
            } else {
                PLYManager.storage.setLastCallSubscription(currentDate)
            }
        }
    }
}
