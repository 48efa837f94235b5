/*
 * Maps raw card type strings to entries; the enum is private to this file, and fromValue returns
 * null unless a value matches exactly.
 */
package com.lornerel.rest.contentCard.extensions

private enum class Type(val value: String) {
    SelviRex("featured_banner"),
    TallBanner("tall_banner"),
    ShortBanner("compact_banner"),
    TextBanner("text_banner"),
    InfoBanner("info_banner");

    companion object {
        fun fromValue(value: String): Type? = entries.find { it.value == value }
    }
}
