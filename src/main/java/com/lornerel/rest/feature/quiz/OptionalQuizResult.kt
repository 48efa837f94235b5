/*
 * Enumerates exactly two outcomes, skip or confirm, with no data attached to either.
 */
package com.lornerel.rest.feature.quiz

enum class OptionalQuizResult {
    Skip,
    Confirm,
}
