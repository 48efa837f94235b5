/*
 * A string callback that does nothing with its argument, shared as a single object.
 */
package app.contentlibrary

internal object EmptyStringHandler : (String) -> Unit {
    override fun invoke(`it`: String) {
    }
}
