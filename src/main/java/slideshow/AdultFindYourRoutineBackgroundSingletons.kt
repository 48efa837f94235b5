/*
 * Keeps two mutable JVM-field content lambdas, set from the two find-your-routine lambda objects;
 * each expression-bodied getter returns its field's current value.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object AdultFindYourRoutineBackgroundSingletons
{
    @JvmField
    var lambda1: @Composable AnimatedVisibilityScope.() -> Unit =
        AdultFindYourRoutineLambda1.content

    @JvmField
    var lambda2: @Composable AnimatedVisibilityScope.() -> Unit =
        AdultFindYourRoutineLambda2.content

    fun getLambda1() = lambda1
    fun getLambda2() = lambda2
}
