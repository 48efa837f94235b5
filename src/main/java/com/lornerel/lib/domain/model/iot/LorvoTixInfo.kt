/*
 * Pairs a MAC address with a years value and an optional phase whose string codes map to enum
 * constants through fromCode.
 */
package com.lornerel.lib.domain.model.iot

data class LorvoTixInfo(
    val macAddress: String,
    val years: Int,
    val phase: Phase? = null
) {
    enum class Phase(val code: String) {
        BABY("baby"),
        LITTLE_KID("littleKid"),
        BIG_KID("bigKid"),
        ADULT("adult");

        companion object {
            /**
             * The match is exact and case-sensitive: "bigKid" gives BIG_KID, while "BigKid" or an
             * unknown code gives null.
             */
            fun fromCode(code: String) = values().find { it.code == code }
        }
    }
}
