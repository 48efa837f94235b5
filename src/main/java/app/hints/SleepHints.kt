/*
 * Fixed hint strings for sleep, with every HintSet text given a non-null value.
 */
package app.hints

object SleepHints : HintSet {
  override val exploreText: String? = "sound: edit sleep see more"
  override val seeMoreText: String? = "color: edit sleep see more"
  override val editText: String? = "color: edit sleep, sound: edit sleep"
}
