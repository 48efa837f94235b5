/*
 * Looks up the Alignment whose raw string equals value exactly, returning null when none matches.
 */
package com.lornerel.rest.contentCard.extensions

enum class Alignment(val value: String) {
    Leading("leading"),
    Center("center");

    companion object {
        fun fromValue(value: String?): Alignment? = entries.find { it.value == value }
    }
}
