/*
 * Koin definition that gets the database from DatabaseModule.provideDatabase and passes it the
 * Android Application held by Koin.
 */
package com.lornerel.rest

import app.database.DatabaseModule
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val RHBDatabaseFactory = { koinScope: Scope, _: ParametersHolder ->
    DatabaseModule.provideDatabase(koinScope.androidApplication())
}
