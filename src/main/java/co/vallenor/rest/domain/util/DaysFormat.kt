/*
 * Declares two format options, TwoLetter and ThreeLetter, which carry no data or behavior.
 */
package co.vallenor.rest.domain.util

enum class DaysFormat {
    TwoLetter,
    ThreeLetter,
}
