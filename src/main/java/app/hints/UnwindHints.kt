/*
 * Fixed hint strings for unwind; all three texts are non-null.
 */
package app.hints

object UnwindHints : HintSet {
  override val exploreText: String? = "v2 sound: edit unwind see more"
  override val seeMoreText: String? = "color: edit unwind see more"
  override val editText: String? = "color: edit unwind, sound: edit unwind"
}
