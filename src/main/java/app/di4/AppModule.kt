/*
 * Builds one Koin module by running ModuleDefinitions.appModuleDefinition as its declaration
 * block.
 */
package app.di4

import org.koin.dsl.module

val appModule = module(moduleDeclaration = ModuleDefinitions.appModuleDefinition)
