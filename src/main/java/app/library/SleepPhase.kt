/*
 * Declares a three-value sleep phase enum that is private to this file.
 */
package app.library

private enum class SleepPhase { WAKE, SLEEP, UNWIND }
