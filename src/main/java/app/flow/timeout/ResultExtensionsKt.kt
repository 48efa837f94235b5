/*
 * Rethrows failures that are Errors and returns the same Result otherwise.
 */
package app.flow.timeout

inline fun <reified R> Result<R>.rethrowIfError() = onFailure {
    if (it is Error) throw it
}
