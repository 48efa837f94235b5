/*
 * A Long-taking callback whose invoke ignores its argument entirely.
 */
package ixbelor

private object LongValueHandler : ((Long) -> Unit) {
    override fun invoke(value: Long) {}
}
