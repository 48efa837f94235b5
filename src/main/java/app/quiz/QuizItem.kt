/*
 * Lists three quiz choices: reading light, wind-down and sleep sound.
 */
package app.quiz

enum class QuizItem {
    READING_LIGHT,
    WIND_DOWN,
    SLEEP_SOUND
}
