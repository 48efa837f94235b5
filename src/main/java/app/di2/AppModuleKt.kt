package app.di2

import android.annotation.SuppressLint
import app.core.DeviceStateFlow
import org.koin.core.scope.Scope
import org.koin.dsl.module

@SuppressLint("MissingPermission")
private val appModule = module(moduleDeclaration = appModuleDefinitions)

fun Scope.getAuthService(): DeviceStateFlow = get()

fun getAppModule() = appModule
