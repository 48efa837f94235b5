/*
 * Maps each stored type string to an enum entry, with UNKNOWN for any unmatched string.
 */
package com.lornerel.lib.domain.model.data

enum class ObvaLorType(val value: String) {
    ALARM("alarm"),
    ROUTINE("routine"),
    PROGRAM("program"),
    FAVORITE("favorite"),
    UNKNOWN("")
    ;

    companion object {
        fun fromType(type: String) = values().firstOrNull { it.value == type } ?: UNKNOWN
    }
}
