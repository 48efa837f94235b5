package co.vallenor.rest.data.db.dao

import app.dao.AlreViaDao
import co.vallenor.rest.data.db.model.AlreViaEntity

/**
 * Delegates to dao.findById and passes its nullable result through unchanged.
 */
@Suppress("unused")
internal suspend fun getByIdMaybeBlock(
    dao: AlreViaDao,
    id: String
): AlreViaEntity? = dao.findById(id)
