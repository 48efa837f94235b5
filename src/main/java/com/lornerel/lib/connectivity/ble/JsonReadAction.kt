package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Suspends until [reader] yields its first [Json] response and returns it.
 */
internal class JsonReadAction(
    private val reader: Flow<Json>,
) {
    /**
     * first() stops collecting after one value and throws NoSuchElementException if the flow
     * completes empty.
     */
    suspend operator fun invoke(): Json = reader.first()
}
