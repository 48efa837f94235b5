/*
 * Turns OkHttp's callback-based enqueue into a suspending call. It resumes with the response or
 * throws the IOException, and cancelling the coroutine cancels the call. isPopulatedCache is true
 * only when a network response other than 304 was received.
 */
package app.repository

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun Call.enqueueAwait(): Response {
    return enqueueAndAwait()
}

val Response.isPopulatedCache: Boolean get() = populatedCache

private suspend fun Call.enqueueAndAwait(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // If the coroutine was cancelled before the response arrived, the handler
                    // closes the response so it is not leaked.
                    continuation.resume(response) { _ -> response.close() }
                }
            },
        )

        continuation.invokeOnCancellation {
            cancel()
        }
    }
}

private val Response.populatedCache: Boolean
    get() = networkResponse?.takeUnless {
        // A response served from the cache or revalidated with 304 gives false.
        it.code == 304
    } != null
