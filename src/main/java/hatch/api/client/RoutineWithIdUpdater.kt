/*
 * Returns a copy of the held routine whose id comes from the map's "id" entry.
 */
package hatch.api.client

import api.mapping.NullableValueMap
import co.vallenor.rest.data.api.model.RestoreRoutineApi

internal class RoutineWithIdUpdater(private val api: RestoreRoutineApi) :
    (NullableValueMap<String, Any?>) -> RestoreRoutineApi {

    /**
     * Any Number converts, e.g. 42.9 becomes 42; a null or non-number value fails the cast.
     */
    override fun invoke(map: NullableValueMap<String, Any?>): RestoreRoutineApi = api.copy(
        id = (map["id"] as Number).toLong()
    )
}
