/*
 * Holds two animated-visibility content lambdas, initialized from the matching lambda objects'
 * content; each is a mutable JVM field, and each getter returns whatever value the field currently
 * holds.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object AdultCreateACustomRoutineBackgroundSingletons {
    @JvmField
    var lambda1: @Composable AnimatedVisibilityScope.() -> Unit =
        AdultCreateACustomRoutineLambda1.content
    @JvmField
    var lambda2: @Composable AnimatedVisibilityScope.() -> Unit =
        AdultCreateACustomRoutineLambda2.content

    fun getLambda1(): @Composable AnimatedVisibilityScope.() -> Unit {
        return lambda1
    }
    fun getLambda2(): @Composable AnimatedVisibilityScope.() -> Unit {
        return lambda2
    }
}
