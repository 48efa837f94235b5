/*
 * Shared no-op callback object, used as a default for optional click parameters.
 */
package bottomsheet

object DefaultOnClickAction : () -> Unit {
    override fun invoke() {}
}
