/*
 * Builds the Koin module once from appModuleDefinitions, and getAppModule returns that same
 * instance on every call.
 */
package app.di2

import android.annotation.SuppressLint
import org.koin.dsl.module

@SuppressLint("MissingPermission")
private val appModule = module(moduleDeclaration = appModuleDefinitions)

fun getAppModule() = appModule
