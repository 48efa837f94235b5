/*
 * Suspends until the parent fragment manager delivers a result under the routine options request
 * key, then returns that result's Bundle to the caller.
 */
package ixbelor

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine

// The result listener is cleared again whether the wait completes or fails
suspend fun awaitSaveResult(
    parentFragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner
): Bundle =
    try {
        // Because the listener is registered with lifecycleOwner, the fragment manager delivers
        // the result only while that owner is at least started.
        suspendCancellableCoroutine { continuation ->
            parentFragmentManager.setFragmentResultListener(
                "RoutineOptionsBottomSheet.request_key",
                lifecycleOwner,
                ResultListener(continuation)
            )
        }
    } finally {
        parentFragmentManager.clearFragmentResultListener("RoutineOptionsBottomSheet.request_key")
    }
