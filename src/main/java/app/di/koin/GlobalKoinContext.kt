/*
 * Holds one process-wide Koin application. start creates it, registers it, applies the caller's
 * declaration and then creates eager instances; get returns its Koin. A second start throws
 * KoinApplicationAlreadyStartedException, and @Synchronized keeps two concurrent starts from both
 * finding no instance. Calling get before start throws IllegalStateException.
 */
package app.di.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinApplicationAlreadyStartedException

object GlobalKoinContext : KoinContext {

    private var koinInstance: Koin? = null
    private var koinApplication: KoinApplication? = null

    private fun register(koinApplication: KoinApplication) {
        if (koinInstance != null) {
            throw KoinApplicationAlreadyStartedException("A Koin Application has already been started")
        }
        this.koinApplication = koinApplication
        koinInstance = koinApplication.koin
    }

    override fun get(): Koin = koinInstance ?: throw IllegalStateException("KoinApplication has not been started")

    @Synchronized
    override fun start(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
        val koinApp = KoinApplication.init()

        register(koinApp)

        appDeclaration.invoke(koinApp)

        koinApp.createEagerInstances()

        return koinApp
    }
}
