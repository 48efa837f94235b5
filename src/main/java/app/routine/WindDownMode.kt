/*
 * Enumerates three wind-down modes: NONE, BASIC and WIND_DOWN.
 */
package app.routine

enum class WindDownMode {

    NONE,
    BASIC,
    WIND_DOWN
}
