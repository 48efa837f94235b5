/*
 * Holds headphone connection fields as plain nullable strings and a Boolean, with helpers that
 * turn the stateResult and stateRequest strings into enum constants by matching each constant's
 * wire value.
 */
package com.lornerel.lib.domain.protocol.shadow.restore

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Headphones(
    val autoConnect: Boolean? = null,
    val requestedPin:String?= null,
    val connectedHPName: String? = null,
    val requestedHPName: String? = null,
    val connectedMacAddress: String? = null,
    val requestedMacAddress: String? = null,
    val stateResult: String? = null,
    val stateRequest: String? = null
) {
    /**
     * The match on value is exact and case-sensitive, so it returns null when stateResult is null
     * or matches no constant; for example, "Connected" gives null.
     */
    fun getStateResultEnum() = StateResult.values().firstOrNull { it.value == stateResult }

    fun getStateRequestEnum() = StateRequest.values().firstOrNull { it.value == stateRequest }

    enum class StateRequest(val value: String) {
        NONE("none"),
        SCAN("scan"),
        CONNECT("connect"),
        DISCONNECT("disconnect"),
        FORGET("forget")
    }

    /**
     * Wire values are camelCase, for example "connectFailed" for CONNECT_FAILED and "notFound" for
     * NOT_FOUND.
     */
    enum class StateResult(val value: String) {
        CONNECTING("connecting"),
        CONNECTED("connected"),
        DISCONNECTED("disconnected"),
        CONNECT_FAILED("connectFailed"),
        SEARCHING("searching"),
        FOUND("found"),
        NOT_FOUND("notFound"),
        FORGOTTEN("forgotten"),
        ERROR("error"),
        NONE("none")
    }
}
