package io.fenteno.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import io.fenteno.ext.PLYLogger
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Class to handle all the retry operation regarding different scenario
internal object RetryPolicy {
    private const val TASK_DELAY_MILLIS = 2000L  // task retry delay
    private const val MAX_RETRY = 5 // maximum number of retry
    private const val BASE_DELAY_MILLIS = 1000L // base delay to space retry
    @Volatile
    private var retryJob: Job? = null // job for connection retry
    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later retries can still
     * launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default) // scope of the job for connection retry
    private val retryCounter = AtomicInteger(1) // connection retry counter

    /**
     * Method to cancel retry.
     */
    fun cancelConnectionRetryPolicy() {
        // Clearing the job lets the next call start a new loop.
        retryJob?.cancel()
        retryJob = null
        PLYLogger.d("[RetryPolicy] Connection retry cancelled.")
    }


    /**
     * Function that retry the last action if the connection is not stable.
     * if the maximum number of retry is reach stop to retry the connection.
     */
    fun connectionRetryPolicy(block: () -> Unit) {
        // Only one loop runs at a time. Calls made while it is active are dropped, not queued.
        if (retryJob?.isActive == true) {
            PLYLogger.d("[RetryPolicy] Connection retry already in progress.")
            return
        }
        // Runs block up to five times, each after a one second wait (about 5 s in all). Nothing
        // here stops it early, so it has to be cancelled through cancelConnectionRetryPolicy.
        retryJob = coroutineScope.launch {
            repeat(MAX_RETRY) { retryCounter ->
                val currentAttempt = retryCounter + 1
                PLYLogger.d("[RetryPolicy] Connection retry attempt: $currentAttempt. Waiting for $BASE_DELAY_MILLIS ms.")
                delay(BASE_DELAY_MILLIS)
                block() //retry to connect
            }
            PLYLogger.d("[RetryPolicy] Maximum connection retry attempts reached. Stopping.")
        }
    }

    /**
     * Reset the retry counter to his default value (1)
     */
    fun resetConnectionRetryPolicyCounter() {
        retryCounter.set(1)
        PLYLogger.d("[RetryPolicy] Connection retry counter reset to 1.")
    }

    /**
     * Function that launch the last action if task is not in success.
     * if BillingClient is not ready we launch a retry of connection.
     */
    internal fun taskExecutionRetryPolicy(billingClient: BillingClient, listener: BillingClientStateListener, scope: CoroutineScope, task: () -> Unit) {
        // When the client is not ready, the task runs after a fixed 2 s wait, whether or not the
        // connection has completed.
        scope.launch {
            if (billingClient.isReady) {
                task()  // if client is ready execute task
            } else {
                billingClient.startConnection(listener)  // try to connect, if success task is executed
                delay(TASK_DELAY_MILLIS)
                task()
            }
        }
    }
}
