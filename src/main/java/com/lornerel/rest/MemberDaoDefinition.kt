/*
 * Supplies the member DAO by fetching RHBDatabase from the scope and calling memberDao() on it.
 * The result is declared only as Any.
 */
package com.lornerel.rest

import com.lornerel.rest.storage.database.RHBDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MemberDaoDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): Any = scope.get<RHBDatabase>().memberDao()
}
