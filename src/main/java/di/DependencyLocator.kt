/*
 * Gives static, Java-callable access to the default Koin context, resolving a dependency by the
 * Kotlin class of a Java class.
 */
package di

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.mp.KoinPlatformTools

object DependencyLocator {
    @JvmStatic
    fun <T> inject(clazz: Class<*>): T = get(clazz)


    /**
     * JvmOverloads generates Java overloads that leave out the optional qualifier and parameters.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any?> get(
        clazz: Class<*>,
        qualifier: Qualifier? = null,
        parameters: (() -> ParametersHolder)? = null
    ): T =
        getKoin().get(clazz.kotlin, qualifier, parameters)

    @JvmStatic
    fun getKoin(): Koin = KoinPlatformTools.defaultContext().get()
}
