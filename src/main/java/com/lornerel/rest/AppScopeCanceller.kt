/*
 * Cancels the given coroutine scope, or does nothing when it is null.
 */
package com.lornerel.rest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

object AppScopeCanceller : (CoroutineScope?) -> Unit {

    override operator fun invoke(cscope: CoroutineScope?) {
        cscope?.cancel()
    }
}
