/*
 * A function object returning fixed text for a failed shadow read.
 */
package connectivity.iot

private data object ShadowReadErrorMessage : () -> String {
    override fun invoke() = "Error reading shadow!"
}
