package app.library2

import graphql.scalars.ContainingFragment

data class EntryFields(
  val sys: Sys,
) : ContainingFragment.Fragment2 {
  /**
   * firstPublishedAt is typed Any?, so callers must check its runtime type.
   */
  data class Sys(
    val id: String,
    val firstPublishedAt: Any?,
  )
}
