/*
 * Cancels the given DefaultCoroutineScope and skips null. invoke only forwards to completeWith, so
 * both entry points behave alike.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.flow.timeout.rethrowIfError
import kotlinx.coroutines.cancel
import org.koin.core.module.Module

internal class ResultCallbackHandler(private val module: Module) :
    (DefaultCoroutineScope?) -> Unit {
    fun completeWith(value: DefaultCoroutineScope?) {
        // The outcome of the cancel is wrapped in a Result and passed to rethrowIfError.
        runCatching {
            value?.cancel()
        }.rethrowIfError()
    }

    override fun invoke(value: DefaultCoroutineScope?) = completeWith(value)
}
