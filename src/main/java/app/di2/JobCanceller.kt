/*
 * Calls the coroutines cancel() on the given ResettableScope, and does nothing for null.
 */
package app.di2

import app.common.ResettableScope
import kotlinx.coroutines.cancel

internal object JobCanceller : (ResettableScope?) -> Unit by ({ resettable ->
    resettable?.run { cancel() }
})
