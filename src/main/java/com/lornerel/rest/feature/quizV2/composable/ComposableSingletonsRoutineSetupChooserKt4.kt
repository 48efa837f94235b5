/*
 * Draws three routine setup choice rows in a fixed order, each passing a prominent string resource
 * and a normal string resource to SetupOptionRow.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.runtime.Composable

import com.lornerel.rest.R

/**
 * Draw all the routine setup choices
 */
@Composable
internal fun DrawRoutineSetupChoices() {
  // Rows are emitted in call order, so reordering these calls reorders the choices; their
  // placement depends on the caller's layout.
  SetupOptionRow(
    prominentText = R.string.wind_downs,
    normalText = R.string.soothing_stories_calming_meditations
  )
  SetupOptionRow(
    prominentText = R.string.sleep_sounds_restore_picker,
    normalText = R.string.expert_approved_continuous_sounds
  )
  SetupOptionRow(
    prominentText = R.string.reading_light,
    normalText = R.string.soft_glow_reading_light
  )
}
