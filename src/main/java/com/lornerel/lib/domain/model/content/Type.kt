/*
 * Three content types, each with a camel-case value and a capitalized amplitudeValue.
 */
package com.lornerel.lib.domain.model.content

enum class Type(val value: String, val amplitudeValue: String) {
    WIND_DOWN("windDown", "WindDown"),
    COLOR("color", "Color"),
    SOUND("sound", "Sound"),
}
