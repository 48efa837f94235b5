/*
 * Forwards a value to the wrapped collector only when it equals Playing.NONE and drops every other
 * value, so downstream receives nothing until a match arrives.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.Playing
import kotlinx.coroutines.flow.FlowCollector

class PowerOffAwaitFilterCollector(
    private val collector: FlowCollector<Playing>
)
    : FlowCollector<Playing> {
        override suspend fun emit(
            playing: Playing
        ) {
            if(playing == Playing.NONE) {
                collector.emit(value = playing)
            }
        }
}
