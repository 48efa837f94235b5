package com.lornerel.rest.connectivity.iot

import android.os.Build
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.OperationResultFailureException
import com.lornerel.rest.util.foldInOperationResultError
import com.lornerel.rest.util.launchSafe
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

fun IoTDeviceManager<*, *>.newLog(
    category: Log.Category,
    message: String,
    level: Log.Level = Log.Level.INFO
) = Log(
    message,
    message,
    category,
    level,
    DateUtils.getMillisSinceEpoch(DateUtils.now(), null),
    "Android",
    Build.VERSION.RELEASE,
    "3.0.11(720)",
    Build.BRAND + "/" + Build.MODEL + "/" + Build.DEVICE,
    RHBPreferences.cachedReadInstance.memberId,
    "app",
    FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).id,
    device.state.firmware,
    device.state.hardware
)

fun IoTDeviceManager<*, *>.newLog(
    category: Log.Category,
    shadowType: Log.ShadowType,
    shadowData: String,
    level: Log.Level = Log.Level.INFO
) = newLog(category, "Reported Shadow", level).copy(
    shadowType = shadowType,
    shadowData = shadowData
)

/**
 * Invokes an action inside of the sensitive connection scope. It also
 * guards access with a mutex lock so that only one action can occur at a time.
 */
suspend inline fun <T> IoTDeviceManager<*, *>.withLockByConnectionScope(
    crossinline action: suspend CoroutineScope.() -> T
): T = withContext(connectionScope.coroutineContext) {
    // The lock is taken inside the scope's context. Mutex is not reentrant, so calling this again
    // from within action suspends forever.
    mutex.withLock {
        action(this)
    }
}

/**
 * Launches an action inside of the sensitive connection scope. This also
 * guards access with a mutex lock so that only one action can occur at a time.
 *
 * The action is launched through [launchSafe].
 */
fun IoTDeviceManager<*, *>.launchSafeLockedByConnectionScope(
        context: CoroutineContext = EmptyCoroutineContext,
        action: suspend CoroutineScope.() -> Unit
) {
    // The lock is taken inside the launched coroutine, so this returns before action runs.
    connectionScope.launchSafe(context) {
        mutex.withLock {
            action(this)
        }
    }
}

// SupervisorJob keeps a failing child from cancelling the scope's other jobs.
internal fun createDefaultConnectionScope() = CoroutineScope(SupervisorJob())

/**
 * run a block with flow prefix, suffix, error and step codes
 */
fun <T> IoTDeviceManager<*, *>.wrapWithLogFlow(
    category: Log.Category,
    flowName: LogFlowName,
    logLevel: Log.Level = Log.Level.INFO,
    step: String? = null,
    alreadyStarted: Boolean = false,
    block: () -> T
): T {
    // runCatching also covers the start log, so if that throws, the block never runs and the
    // failure is logged as an error.
    val result = runCatching {
        if (!alreadyStarted) {
            appendStartingFlowLog(category, flowName, logLevel)
        }
        block()
    }

    val folded = result.foldInOperationResultError()
    folded.exceptionOrNull()?.let { failure ->
        val stepFailed = step ?: (failure as? OperationResultFailureException)?.step ?: "Step missing from error"
        appendErrorLog(category, flowName, stepFailed, failure.message)
    }

    // The error and success logs are exclusive, because folded is either a success or a failure.
    if (folded.isSuccess) {
        appendSuccessFlowLog(category, flowName)
    }

    // Returns from the unfolded result, so callers get the block's own value or exception whatever
    // folding decided for logging.
    return result.getOrThrow()
}
