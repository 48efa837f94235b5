/*
 * Declares a closed set of three constants; ordinals follow declaration order.
 */
package com.lornerel.rest.feature.quiz.viewModel

enum class ConfirmZalteLioType {
    UNWIND, SLEEP, WAKE
}
