/*
 * A no-argument action object whose invoke does nothing at all.
 */
package ixbelor

private object EmptyActionTwo : () -> Unit {
    override fun invoke() {}
}
