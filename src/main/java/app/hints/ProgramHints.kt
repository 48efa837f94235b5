/*
 * Fixed hint strings for programs; all three texts are non-null, and the explore text has the v2
 * prefix.
 */
package app.hints

object ProgramHints : HintSet {
  override val exploreText: String? = "v2 sound: edit program explore"
  override val seeMoreText: String? = "color: edit program see more"
  override val editText: String? = "color: edit program, sound: edit program"
}
