/*
 * Contract for starting one Koin application and reading its Koin back.
 */
package app.di.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

interface KoinContext {
    fun get(): Koin
    fun start(appDeclaration: KoinApplication.() -> Unit): KoinApplication
}
