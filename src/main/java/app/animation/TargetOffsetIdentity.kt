/*
 * Identity function that returns the given offset unchanged, used as a default.
 */
package app.animation

internal object TargetOffsetIdentity : (Int) -> Int {
    override fun invoke(
        animationSpec: Int
    ): Int = animationSpec
}
