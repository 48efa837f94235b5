/*
 * A no-argument action object whose invoke does nothing at all.
 */
package ixbelor

private object EmptyActionOne : () -> Unit {
    override fun invoke() {}
}
