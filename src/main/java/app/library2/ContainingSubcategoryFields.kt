/*
 * Holds a parsed fragment: typename, an optional name, an optional icon with a nullable url, and
 * the required entryFields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

public data class ContainingSubcategoryFields(
  public val __typename: String,
  public val name: String?,
  public val icon: Icon?,
  public val entryFields: EntryFields,
) : Fragment.Data {
  public data class Icon(
    public val url: String?,
  )
}
