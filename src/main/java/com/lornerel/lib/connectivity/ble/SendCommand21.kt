/*
 * Suspends until the shared string flow gives its first value and returns it; the scope is unused.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.SharedFlow

internal class SendCommand21(
    private val reader: SharedFlow<String>
) : suspend (CoroutineScope) -> String {
    override suspend operator fun invoke(scope: CoroutineScope): String =
        reader.first()
}
