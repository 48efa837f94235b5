/*
 * Distinguishes the two kinds of favorite a picker can offer: sound or color.
 */
package com.lornerel.rest.feature.deviceRegistration.model

enum class FavoritePickerType {
    Sound, Color
}
