/*
 * Fragment data made of one sys object with a required id and an untyped firstPublishedAt.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class EntryFields(
  val sys: Sys,
) : Fragment.Data {
  data class Sys(
    val id: String,
    val firstPublishedAt: Any?,
  )
}
