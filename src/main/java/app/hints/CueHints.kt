/*
 * Fixed hint strings for cues, with all three HintSet texts non-null.
 */
package app.hints

object CueHints : HintSet {
  override val exploreText: String? = "v2 sound: edit cue explore"
  override val seeMoreText: String? = "color: edit cue see more"
  override val editText: String? = "color: edit cue, sound: edit cue"
}
