/*
 * A no-argument action object whose invoke does nothing at all.
 */
package ixbelor

private object EmptyActionThree : () -> Unit {
    override fun invoke() {}
}
