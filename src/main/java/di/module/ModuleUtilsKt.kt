/*
 * Collects modules and all their nested includes, depth first, into one set. Also throws
 * DefinitionOverrideException naming the factory's c() value and the mapping.
 */
package di.module

import h60.c_2
import org.koin.core.error.DefinitionOverrideException

public fun flatten(modules: List<Module>): Set<Module> {
    // LinkedHashSet keeps first-seen order, so each module comes before its own includes.
    val flattened = LinkedHashSet<Module>()
    flatten(modules, flattened)
    return flattened
}

// rolls out includes
private fun flatten(modules: List<Module>, flattened: MutableSet<Module>) {
    for (module in modules) {
        flattened.add(module)
        flatten(module.includes, flattened)
    }
}

public fun throwDefinitionOverride(
    factory: c_2<*>,
    mapping: String
) {
    throw DefinitionOverrideException("Already existing definition for ${factory.c()} at $mapping")
}
