/*
 * Names four log keys as plain enum constants without values.
 */
package app.analytics

enum class LogKey {
    Result,
    ErrorMessage,
    Product,
    Location,
}
