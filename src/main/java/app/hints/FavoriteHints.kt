/*
 * Fixed hint strings for favorites; all three HintSet texts are set, none null.
 */
package app.hints

object FavoriteHints : HintSet {
  override val exploreText: String? = "v2 sound: edit favorite explore"
  override val seeMoreText: String? = "color: edit favorite see more"
  override val editText: String? = "color: edit favorite, sound: edit favorite"
}
