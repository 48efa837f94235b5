/*
 * Starts Koin through Koin's platform default context, not through GlobalKoinContext.
 */
package app.di.koin

import org.koin.core.KoinApplication
import org.koin.mp.KoinPlatformTools

fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication =
    KoinPlatformTools.defaultContext().startKoin(appDeclaration)
