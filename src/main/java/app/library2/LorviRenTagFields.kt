package app.library2

import graphql.scalars.e0_2

/**
 * Only __typename and entryFields are non-null; the rest may be absent.
 */
data class LorviRenTagFields(
    val __typename: String,
    val tag: String?,
    val subTags: List<String?>?,
    val sentiment: List<String?>?,
    val subscriptionStatus: List<String?>?,
    val entryFields: EntryFields,
) : e0_2.a_2
