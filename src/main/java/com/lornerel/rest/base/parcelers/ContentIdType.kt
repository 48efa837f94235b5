/*
 * Converts stored numeric codes into content id kinds and back.
 */
package com.lornerel.rest.base.parcelers

enum class ContentIdType(val numericFixedValue: kotlin.Int) {
    HatchId(0),
    Contentful(1);

    companion object {
        fun from(numericFixedValue: kotlin.Int): ContentIdType {
            // Any unmatched code, such as 5, yields HatchId instead of failing.
            return entries.firstOrNull { it.numericFixedValue == numericFixedValue } ?: HatchId
        }
    }
}
