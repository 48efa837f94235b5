/*
 * Supplies the fixed message logged when a locked action times out.
 */
package com.lornerel.rest.connectivity

class TimeoutLogMessage : () -> String {
    override fun invoke(): String {
        return "Timeout hit during withLock call"
    }

    companion object {
        val instance = TimeoutLogMessage()
    }
}
