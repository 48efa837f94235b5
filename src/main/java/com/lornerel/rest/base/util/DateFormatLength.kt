package com.lornerel.rest.base.util

/**
 * Abstraction of formatting length.
 */
enum class DateFormatLength {
    /**
     * Declaration order sets the ordinals: Short is 0, Long is 2.
     */
    Short,
    Medium,
    Long
}
