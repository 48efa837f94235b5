/*
 * Maps a push code to a silent push kind. Any code with no match becomes UNKNOWN.
 */
package com.lornerel.rest.customerEngagementClient.push

internal enum class SilentPush(val code: String?) {
    PERSONALIZED_CONTENT("prineRex"),
    UNKNOWN(null);

    companion object {
        fun fromCode(code: String?) = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
