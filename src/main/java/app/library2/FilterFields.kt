/*
 * Holds a fragment's __typename, optional title and nested entry fields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

public data class FilterFields(
    public val __typename: String,
    public val title: String?,
    public val entryFields: EntryFields,
) : Fragment.Data
