package com.lornerel.rest.domain.protocol.ble

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IotStatus(
    val status: String,
    val reason: Int? = null,
    val isFail: Boolean = false
) {
    enum class Status {
        TIME_FETCH_START,
        TIME_FETCH_PASS,
        TIME_FETCH_FAIL,
        CERTS_GOT_CERTS,
        CERTS_FAIL,
        SHADOW_INIT_PASS,
        SHADOW_INIT_FAIL,
        SHADOW_CONNECT_PASS,
        SHADOW_CONNECT_FAIL,
        SHADOW_RECONNECT_SET_PASS,
        SHADOW_RECONNECT_SET_FAIL,
        SHADOW_DELTA_REGISTER_PASS,
        SHADOW_DELTA_REGISTER_FAIL,
        SHADOW_RECONNECTING,
        SHADOW_RECONNECTED,
        SHADOW_DISCONNECTED,
        SHADOW_UPDATE,
        SHADOW_GOT_DELTA,
        UNKNOWN
    }

    /**
     * Only these three statuses count as success, and an unrecognised status string is not one
     * of them.
     */
    fun isSuccess(): Boolean = when (statusEnum) {
        Status.SHADOW_GOT_DELTA, Status.SHADOW_DELTA_REGISTER_PASS, Status.SHADOW_RECONNECTED -> true
        else -> false
    }

    /**
     * Any status string that doesn't exactly match a constant
     * falls back to UNKNOWN.
     */
    val statusEnum get() = try {
        enumValueOf<Status>(status)
    } catch (e: IllegalArgumentException) {
        Status.UNKNOWN
    }
}
