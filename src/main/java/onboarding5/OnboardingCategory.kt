/*
 * Onboarding category value with an id, text, and its sound and color metadata lists.
 */
package onboarding5

import app.sounds.ColorMetadata
import app.sounds.SoundMetadata

data class OnboardingCategory(
  val id: String,
  val title: String,
  val description: String,
  val sounds: List<SoundMetadata>,
  val colors: List<ColorMetadata>,
)
