/*
 * Bedtime hint set with only edit text; explore and see-more are null.
 */
package app.hints

object BedtimeHints : HintSet {
  override val exploreText: String? = null
  override val seeMoreText: String? = null
  override val editText: String? = "color: edit time for bed, sound: edit time for bed"
}
