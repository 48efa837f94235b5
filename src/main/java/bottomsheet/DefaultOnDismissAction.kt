/*
 * No-op callback object, used as a default where no listener is supplied.
 */
package bottomsheet

object DefaultOnDismissAction : () -> Unit {
    override fun invoke() {}
}
