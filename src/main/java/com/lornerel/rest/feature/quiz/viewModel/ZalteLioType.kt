/*
 * Declares a closed set of three constants; ordinals follow declaration order.
 */
package com.lornerel.rest.feature.quiz.viewModel

enum class ZalteLioType {
    READING_LIGHT, WIND_DOWN, SLEEP_SOUND,
}
