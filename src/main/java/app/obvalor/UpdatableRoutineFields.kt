/*
 * Names the routine fields that may be updated.
 */
package app.obvalor

val updatableFields = setOf(
    "name",
    "displayOrder",
    "schedule"
)
