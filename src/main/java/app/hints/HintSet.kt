/*
 * Contract for three nullable hint texts; any implementer may leave any of them null, as
 * BedtimeHints does.
 */
package app.hints

interface HintSet {
  val exploreText: String?
  val seeMoreText: String?
  val editText: String?
}
