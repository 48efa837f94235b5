package app.library2

import graphql.scalars.e0_2

/**
 * Only __typename is required; entryFields is filled from a second read of the same object.
 */
public data class FilterFields(
    public val __typename: String,
    public val title: String?,
    public val entryFields: EntryFields,
) : e0_2.a_2
