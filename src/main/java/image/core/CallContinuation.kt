/*
 * Bridges an OkHttp callback to a suspended coroutine. A response resumes it, an I/O failure
 * resumes it with the exception, and invoking it as a cancellation handler cancels the call.
 */
package image.core

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CallContinuation(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback, (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        try {
            call.cancel()
        } catch (_: Throwable) {
            // Ignore.
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failure on a cancelled call does not resume the continuation.
        if (call.isCanceled()) return
        continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }
}
