/*
 * Exposes an entry's system id as a plain string property.
 */
package app.query

import app.library2.EntryFields

val EntryFields.contentfulId: String
    get() = sys.id
