/*
 * Adapts a FragmentResultListener to a coroutine continuation. A result under the routine options
 * request key resumes it with that Bundle as a success, and results under other keys fall through
 * untouched.
 */
package ixbelor

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import kotlinx.coroutines.CancellableContinuation

internal class ResultListener(private val continuation: CancellableContinuation<Bundle>) : FragmentResultListener {

    override fun onFragmentResult(
        resultRequestKey: String, result: Bundle
    ) {
        when (resultRequestKey) {

            // Only the routine options sheet's result resumes the waiting caller
            "RoutineOptionsBottomSheet.request_key" -> continuation.resumeWith(Result.success(result))
        }
    }
}
