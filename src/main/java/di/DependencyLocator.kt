package di

import app.parameters.ParametersHolder
import app.provider.ProvidedValue
import app.provider.ProviderRegistry
import app.value.ValueHolder

object DependencyLocator {
    @JvmStatic
    fun <T> inject(clazz: Class<*>): T = resolve(clazz)


    /**
     * T is not tied to clazz, so the caller must expect the type actually registered for it.
     */
    @JvmStatic
    fun <T : Any?> resolve(
        clazz: Class<*>,
        qualifier: ValueHolder? = null,
        parameters: (() -> ParametersHolder)? = null
    ): T =
        getKoin().get(clazz.kotlin, qualifier, parameters)

    /**
     * The default context is looked up again on every call; nothing is held here.
     */
    @JvmStatic
    fun getKoin(): ProvidedValue = ProviderRegistry.defaultContext().get()
}
