/*
 * Returns true while the list holds fewer than two entries equal to either step-quiz flag,
 * counting duplicates, so an empty list passes.
 */
package app.moment

import co.vallenor.rest.domain.model.ScreenFlag

internal fun isUnderStepQuizLimit(existing: List<ScreenFlag>): Boolean =
  existing.count {
    it == ScreenFlag.RESTORE_UNWIND_STEP_QUIZ || it == ScreenFlag.RESTORE_SLEEP_STEP_QUIZ
  } < 2
