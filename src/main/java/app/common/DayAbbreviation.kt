/*
 * Two abbreviation choices for day names: two letters or three.
 */
package app.common

enum class DayAbbreviation {
    TwoLetter,
    ThreeLetter,
}
