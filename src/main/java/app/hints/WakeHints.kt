/*
 * Fixed hint strings for wake, with each of the three HintSet texts set.
 */
package app.hints

object WakeHints : HintSet {
  override val exploreText: String? = "sound: edit wake see more"
  override val seeMoreText: String? = "color: edit wake see more"
  override val editText: String? = "color: edit wake, sound: edit wake"
}
