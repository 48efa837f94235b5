package com.lornerel.rest.feature.quizV2.viewModel

/**
 * The same three steps that bedtimeZalteLioCount counts in RestoreQuizV2ViewModel.
 */
internal enum class ZalteLioType {
    READING_LIGHT,
    WIND_DOWN,
    SLEEP_SOUND
}
