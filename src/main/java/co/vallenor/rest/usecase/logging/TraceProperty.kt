/*
 * Unlabeled keys for values attached to a trace.
 */
package co.vallenor.rest.usecase.logging

enum class TraceProperty {
    Result,
    ErrorMessage,
    Product,
    Location
}
