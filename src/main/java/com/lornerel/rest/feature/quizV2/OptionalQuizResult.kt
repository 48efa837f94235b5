/*
 * Names the two results, Skip or Confirm, that this choice can take.
 */
package com.lornerel.rest.feature.quizV2

enum class OptionalQuizResult {
    Skip,
    Confirm
}
