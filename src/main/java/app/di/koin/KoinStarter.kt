package app.di.koin

import org.koin.core.KoinApplication

/**
 * Forwards the declaration unchanged and returns the started application.
 */
fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication =
    r60.b_2.a().start(appDeclaration)
