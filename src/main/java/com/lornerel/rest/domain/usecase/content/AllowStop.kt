/*
 * Sealed hierarchy of three stop policies: none, all, or only the given set of types.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.model.data.ObvaLorType

internal sealed class AllowStop {
    object None : AllowStop()
    object All : AllowStop()
    data class FilteredTypes(val stopTypes: Set<ObvaLorType>) : AllowStop()
}
