/*
 * Fixed hint strings for the morning routine, with all three HintSet texts non-null.
 */
package app.hints

object MorningRoutineHints : HintSet {
  override val exploreText: String? = "sound: edit morning routine see more"
  override val seeMoreText: String? = "color: edit morning routine see more"
  override val editText: String? = "color: edit morning routine, sound: edit morning routine"
}
