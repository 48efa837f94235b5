/*
 * Moshi-decoded IoT status whose status names a flow event code. Three shadow events count as
 * success, and only failure ends the flow.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonClass
import app.device3.FlowResultCheck

@JsonClass(generateAdapter = true)
data class IotStatusImpl(
    val status: String,
    val reason: Int? = null,
    val isFail: Boolean = false
) : FlowResultCheck {
    override fun isFinished(): Boolean {
        return isFail
    }

    /**
     * Re-parsed on each access; valueOf throws IllegalArgumentException for an unmatched name.
     */
    val statusType get() = FlowResultCheck.FlowEventCode.valueOf(status )

    override fun isSuccess(): Boolean {
        return when (statusType) {
            FlowResultCheck.FlowEventCode.SHADOW_GOT_DELTA,
            FlowResultCheck.FlowEventCode.SHADOW_DELTA_REGISTER_PASS,
            FlowResultCheck.FlowEventCode.SHADOW_RECONNECTED -> true
            else -> false
        }
    }
}
