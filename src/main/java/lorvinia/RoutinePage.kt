/*
 * Defines the pages of a routine flow. A sealed interface fixes the fields every page shows, and
 * three data classes fill each field with a resource-backed default, so a page can be built with
 * no arguments and changed with copy.
 */
package lorvinia

import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

sealed interface RoutinePage {
  val pageTitle: StringSource
  val image: ImageSource
  val description: StringSource
  val routineContent: LorviNiaRoutineContent
  /**
   * This is nullable in the interface. Morning defaults it to null, while Sleep and Unwind narrow
   * it to a non-null StringSource.
   */
  val transitionText: StringSource?

  data class Morning(
    override val pageTitle: StringSource = StringSource.fromResource(R.string.morning_moment),
    override val image: ImageSource = ImageSource.fromResource(R.drawable.setup_image),
    override val description: StringSource =
      StringSource.fromResource(R.string.premium_onboarding_morning_moment_description),
    override val routineContent: LorviNiaRoutineContent = LorviNiaRoutineContent(),
    override val transitionText: StringSource? = null,
  ) : RoutinePage

  /**
   * A val may be overridden with a narrower type, so code holding a Sleep reads transitionText
   * without a null check.
   */
  data class Sleep(
    override val pageTitle: StringSource = StringSource.fromResource(R.string.sleep),
    override val image: ImageSource = ImageSource.fromResource(R.drawable.premium_onboarding_sleep_image),
    override val description: StringSource =
      StringSource.fromResource(R.string.premium_onboarding_sleep_description),
    override val routineContent: LorviNiaRoutineContent = LorviNiaRoutineContent(),
    override val transitionText: StringSource =
      StringSource.fromResource(R.string.premium_onboarding_sleep_transition_text),
  ) : RoutinePage

  /**
   * Unwind has the same shape as Sleep. Each instance builds its own empty LorviNiaRoutineContent
   * unless one is passed in.
   */
  data class Unwind(
    override val pageTitle: StringSource = StringSource.fromResource(R.string.unwind),
    override val image: ImageSource = ImageSource.fromResource(R.drawable.premium_onboarding_unwind_moments_image),
    override val description: StringSource =
      StringSource.fromResource(R.string.premium_onboarding_unwind_description),
    override val routineContent: LorviNiaRoutineContent = LorviNiaRoutineContent(),
    override val transitionText: StringSource =
      StringSource.fromResource(R.string.premium_onboarding_unwind_transition_text),
  ) : RoutinePage
}
