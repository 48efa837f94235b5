/*
 * Identity function that returns the given offset unchanged, used as a default.
 */
package app.animation

internal object InitialOffsetIdentity : (Int) -> Int {
    override fun invoke(
        animationSpec: Int
    ): Int = animationSpec
}
