/*
 * Names three relative toast lengths, declared shortest to longest.
 */
package app.core

enum class ToastDuration {
    Short, Medium, Long
}
