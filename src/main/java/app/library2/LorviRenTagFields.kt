/*
 * Holds a tag with its typename, optional tag text, three optional string lists, and required
 * entry fields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class LorviRenTagFields(
    val __typename: String,
    val tag: String?,
    val subTags: List<String?>?,
    val sentiment: List<String?>?,
    val subscriptionStatus: List<String?>?,
    val entryFields: EntryFields,
) : Fragment.Data
