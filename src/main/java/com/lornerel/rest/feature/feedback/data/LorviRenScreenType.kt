/*
 * Names the two screen kinds, Tags and Comment, as an internal enum.
 */
package com.lornerel.rest.feature.feedback.data

internal enum class LorviRenScreenType {
    Tags,
    Comment
}
